/*
 * Collects label/value pairs describing the build, the device and the app configuration, each
 * labelled from a debug_mode string resource. getAppInfo mixes fixed build values, the Umeng
 * channel and manifest metadata; getDeviceInfo reads Build fields, RomUtils and a summary from
 * getDensityString; getAppConfig lists fixed identifiers and endpoint hosts. isX86CPU looks only
 * at the preferred ABI from getCpuAbi. Each list is built fresh per call and returned mutable.
 */
package com.talbeto.android.app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import com.talbeto.android.app.constant.AppConstants
import com.umeng.analytics.AnalyticsConfig
import com.yinxiaohua.android.app.R
import java.text.SimpleDateFormat
import java.util.Locale

object HRDeviceUtils {

    /**
     * 判断当前CPU的首选ABI是否为x86架构
     */
    fun isX86CPU(): Boolean {
        val cpuAbis = getCpuAbi()
        // Index 0 is the preferred ABI, so a device that also supports x86 but prefers another ABI
        // returns false; an empty array also returns false.
        if (cpuAbis.size > 0) {
            return cpuAbis[0] == "x86" || cpuAbis[0] == "x86_64"
        }
        return false
    }


    /**
     * 获取设备支持的CPU ABI列表
     */
    private fun getCpuAbi(): Array<String> {
        // SUPPORTED_ABIS exists from Lollipop on; older releases expose at most two ABIs through
        // CPU_ABI and CPU_ABI2, and the second is included only when non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS
        } else {
            return if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            } else {
                arrayOf(Build.CPU_ABI)
            }
        }
    }

    /**
     * 获取App版本和是否是来自 Jenkins的CI的打包
     */
    fun getAppInfo(context: Context): MutableList<Pair<String, String>> {
        val itemList: MutableList<Pair<String, String>> = arrayListOf()

        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val versionName = "1.1.6"
        val versionCode = 101061
        val channel = AnalyticsConfig.getChannel(context)
        val buildType = "release"

        // Joins four parts with underscores in the order name, code, channel, build type, so the
        // string always ends in "_release".
        val appVersion = "${versionName}_${versionCode}_${channel}_$buildType"

        itemList.add(Pair(context.getString(R.string.debug_mode_info_app_version), appVersion))

        // IS_JENKINS defaults to false when the metadata key is absent, which skips the tag,
        // commit and build-time rows.
        val isJenkins = appInfo.metaData.getBoolean("IS_JENKINS", false)
        itemList.add(Pair(context.getString(R.string.debug_mode_info_app_is_jenkins), isJenkins.toString()))
        if (isJenkins) {
            val gitTag = appInfo.metaData.getString("GIT_TAG")
            // A missing GIT_TAG or GIT_COMMIT appears as the text "null", since Kotlin's toString
            // on a null reference returns that.
            itemList.add(Pair(context.getString(R.string.debug_mode_info_app_is_tag_or_branch), gitTag.toString()))

            val gitCommit = appInfo.metaData.getString("GIT_COMMIT")
            itemList.add(Pair(context.getString(R.string.debug_mode_info_app_is_tag_commit), gitCommit.toString()))

            val buildTime = appInfo.metaData.getString("BUILD_TIME")
            // BUILD_TIME is read in yyyyMMdd-HHmmss form and rewritten as yyyy/MM/dd HH:mm:ss; a
            // missing value shows as "null", and a value in another form makes parse throw
            // ParseException.
            val formattedBuildTime = buildTime?.let {
                val date = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).parse(buildTime)
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(date)
            }
            itemList.add(Pair(context.getString(R.string.debug_mode_info_app_is_build_time), formattedBuildTime.toString()))
        }
        return itemList
    }

    /**
     * 获取机型/固件的各种信息
     */
    fun getDeviceInfo(context: Context): MutableList<Pair<String, String>> {
        val androidVersion = "Android" + " " + Build.VERSION.RELEASE + ", Level " + Build.VERSION.SDK_INT
        val manufacturerBrandModel = Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.MODEL
        val fingerprint = Build.FINGERPRINT
        val rom = RomUtils.getRomName() + "/" + RomUtils.getRomVersion()
        val display = Build.DISPLAY
        val densityString = getDensityString(context)

        // Rows come out in a fixed order: Android version, manufacturer/brand/model, fingerprint,
        // ROM, Build.DISPLAY, density summary.
        return mutableListOf(
            Pair(context.getString(R.string.debug_mode_info_device_android_version), androidVersion),
            Pair(context.getString(R.string.debug_mode_info_device_manufacturer_brand_model), manufacturerBrandModel),
            Pair(context.getString(R.string.debug_mode_info_device_fingerprint), fingerprint),
            Pair(context.getString(R.string.debug_mode_info_device_rom), rom),
            Pair(context.getString(R.string.debug_mode_info_device_display), display),
            Pair(context.getString(R.string.debug_mode_info_device_display_metrics), densityString)
        )
    }

    /**
     * 屏幕密度描述, 如 "xxhdpi (3.0x 3.0x) - 1080x1920"
     */
    private fun getDensityString(context: Context): String {
        val displayMetrics = context.resources.displayMetrics
        val sb = StringBuilder()
        val screenSize = HRScreenUtils.getScreenSize(context)
        val w = screenSize.x
        val h = screenSize.y
        // Only the exact bucket constants get a name; any other value, such as 420, is printed as
        // "420dpi".
        when (displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_MEDIUM -> sb.append("mdpi")
            DisplayMetrics.DENSITY_HIGH -> sb.append("hdpi")
            DisplayMetrics.DENSITY_XHIGH -> sb.append("xhdpi")
            DisplayMetrics.DENSITY_XXHIGH -> sb.append("xxhdpi")
            DisplayMetrics.DENSITY_XXXHIGH -> sb.append("xxxhdpi")
            else -> sb.append(displayMetrics.densityDpi).append("dpi")
        }
        // Appends density and scaledDensity as multipliers, then width x height from
        // HRScreenUtils; scaledDensity differs from density when the user font scale is not 1.
        return sb.append(" (" + displayMetrics.density + "x " + displayMetrics.scaledDensity + "x)")
            .append(" - ").append(w).append("x").append(h).toString()
    }

    fun getAppConfig(context: Context): MutableList<Pair<String, String>> {
        val itemList = mutableListOf<Pair<String, String>>()

        itemList.add(Pair(context.getString(R.string.debug_mode_app_config_product), "com.sample.android.app"))
        itemList.add(Pair(context.getString(R.string.debug_mode_app_config_wechat), context.getString(R.string.we_chat_id)))
        itemList.add(Pair(context.getString(R.string.debug_mode_app_config_ua), AppConstants.USER_AGENT))
        val domain = StringBuilder()
        // Each endpoint is a label line followed by its address and a line break, so the value is
        // one multi-line string with release and debug entries for API and H5.
        domain.append("API\n").append("https://portal.example/").appendln()
        domain.append("API_DEBUG\n").append("http://api-test.example/").appendln()
        domain.append("H5\n").append("https://h5.example/").appendln()
        domain.append("H5_DEBUG\n").append("http://h5-test.example/").appendln()
        itemList.add(Pair(context.getString(R.string.debug_mode_app_config_domain), domain.toString()))

        return itemList
    }
}
