/*
 * Startup screen that starts the view model's version check and reacts to its three events: an
 * upgrade result that may open a blocking upgrade dialog, a failure that continues on, and a
 * finish event that opens MainActivity. Accepting an upgrade downloads the APK on an IO worker
 * through a ProgressManager-wrapped OkHttp client, while a listener keyed on the same URL drives a
 * horizontal progress dialog and starts the install when the download completes. The dialog,
 * target file and worker are kept in fields so that the listener, onActivityResult and onDestroy
 * all reach the same objects.
 */
package com.talbeto.android.app.core.splash

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.entity.response.VersionRes
import com.yinxiaohua.android.app.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import xyz.lanrivo.extensions.startActivity
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.utils.Logger
import xyz.lanrivo.utils.ToastHelper

/**
 * 启动页
 */
class SplashActivity : BaseActivity<SplashViewModel, ViewDataBinding>() {

    /**
     * Created only when a download starts; the progress listener updates and dismisses it, and
     * onDestroy dismisses it again.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Target of the download, shared by the worker that writes it, the listener that installs it
     * and onActivityResult, which retries the install.
     */
    private var apkFile: File? = null
    /**
     * Holds the IO worker itself, since apply returns the worker, so disposing it cancels the task
     * scheduled on it.
     */
    private var disposed: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableSwipeBack(false)
    }

    override fun isSplashTheme(): Boolean {
        return true
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_splash
    }

    override fun onDataBinding() {
        viewModel.run {
            // Null values are dropped, so only a real VersionRes reaches the upgrade decision.
            cmdAppUpgrade.observe(this@SplashActivity, Observer { it?.let { info -> scheduleShowUpgradeDialog(info) } })
            // Inside run this resolves to the view model's checkSwitchEnable, so a failed version
            // check goes straight on to cmdFinish.
            cmdCheckSwitch.observe(this@SplashActivity, Observer { checkSwitchEnable() })
            // Finishing after the start call takes the splash out of the back stack.
            cmdFinish.observe(this@SplashActivity, Observer {
                startActivity(MainActivity::class.java)
                this@SplashActivity.finish()
            })
            // Called after every observer is registered, because the request's outcome arrives
            // only as these events.
            onStart()
        }
    }

    /**
     * The wechat values are saved to SPUtils before the decision, whatever the status turns out to
     * be.
     */
    private fun scheduleShowUpgradeDialog(info: VersionRes) {
        info.wechatId?.let { SPUtils.getInstance().put("wechatId", it) }
        info.wechatName?.let { SPUtils.getInstance().put("wechatName", it) }
        // Status 0 skips the dialog and continues to MainActivity, and any other status shows it.
        if (info.status != 0) doShowUpgradeDialog(info)
        else viewModel.checkSwitchEnable()
    }

    private fun doShowUpgradeDialog(versionRes: VersionRes) {
        // The dialog can't be dismissed by back or outside taps, so the user has to pick one of
        // its buttons.
        AlertDialog.Builder(this@SplashActivity, R.style.HddAlertDialog)
                .setCancelable(false)
                .setTitle(getString(R.string.apk_upgrade_title, versionRes.version))
                .setMessage(versionRes.updateInfo)
                .setPositiveButton(R.string.apk_upgrade_positive) { _, _ ->
                    Logger.debug("AppTrace", "[SplashActivity] [doShowUpgradeDialog] click Positive button")
                    doDownloadApk(versionRes)
                }
                .apply {
                    // Only status 2 adds a skip button; any other non-zero status, such as 1,
                    // leaves downloading as the only choice.
                    if (versionRes.status == 2) {
                        setNegativeButton(R.string.apk_upgrade_negative) { _, _ ->
                            Logger.debug("AppTrace", "[SplashActivity] [doShowUpgradeDialog] click negative button")
                            viewModel.checkSwitchEnable()
                        }
                    }
                }
                .create()
                .show()
    }

    private fun doDownloadApk(versionRes: VersionRes) {
        //下载APK
        val apkUrl = versionRes.channelUrl
        // The file name carries the version, and an old file with that name is deleted so the new
        // bytes are not mixed with an earlier download.
        apkFile = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.yinxiaohua.android.app_${versionRes.version}.apk")
        if (apkFile?.exists() == true) Logger.debug("AppTrace", "[SplashActivity] [doDownloadApk] apkFile exists, delete=${apkFile?.delete()}")
        // With no URL there is nothing to download, so the flow goes on as if the upgrade were
        // declined.
        if (apkUrl.isNullOrEmpty()) {
            Logger.error("AppTrace", "[SplashActivity] [doDownloadApk] apkUrl isNullOrEmpty >>>>>> ")
            viewModel.checkSwitchEnable()
        } else {
            progressDialog = ProgressDialog(this@SplashActivity, R.style.HddAlertDialog).apply {
                setMessage(getString(R.string.download_apk_title))
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
            // Registered before the request starts, because ProgressManager matches progress and
            // errors to listeners by this URL.
            ProgressManager.getInstance().addResponseListener(apkUrl, object : ProgressListener {
                private var lastInfo: ProgressInfo? = null
                override fun onProgress(progressInfo: ProgressInfo) {
                    Logger.debug("AppTrace", "[SplashActivity] [onProgress] progressInfo=$progressInfo, percent=${progressInfo.percent}")
                    // The first event becomes the stored baseline, events with a lower id are
                    // ignored, and an event with a higher id replaces the stored one.
                    if (lastInfo == null) lastInfo = progressInfo
                    lastInfo?.let { lastInfo ->
                        Logger.debug("AppTrace", "[SplashActivity] [onProgress] currentId=${progressInfo.id}, lastId=${lastInfo.id}")
                        if (progressInfo.id < lastInfo.id) return
                        else if (progressInfo.id > lastInfo.id) this.lastInfo = progressInfo
                        progressDialog?.setProgress(lastInfo.percent)
                        Logger.debug("AppTrace", "[SplashActivity] [onProgress] updateProgress=${lastInfo.percent}")
                        // Install starts only if the file exists; its outcome comes back through
                        // onActivityResult with REQUEST_INSTALL_APP.
                        if (lastInfo.isFinish) {//下载完了
                            progressDialog?.dismiss()
                            if (FileUtils.isFileExists(apkFile))
                                AppUtils.installApp(this@SplashActivity, apkFile, "com.yinxiaohua.android.app.fileprovider", REQUEST_INSTALL_APP)
                        }
                    }
                }

                // Errors can be reported from the download thread, so the toast and the move to
                // MainActivity are posted to the UI thread.
                override fun onError(id: Long, e: Exception?) {
                    val threadName = Thread.currentThread().name
                    Logger.error("AppTrace", "[SplashActivity] [onError] id=$id, e=${e.toString()}, thread=$threadName")
                    runOnUiThread {
                        ToastHelper.showToast(getString(R.string.download_apk_error_try_again, e?.message), Toast.LENGTH_LONG)
                        viewModel.checkSwitchEnable()
                    }
                }
            })
            //开始下载
            disposed = Schedulers.io().createWorker().apply { schedule({
                try {
                    Logger.debug("AppTrace", "[SplashActivity] [doDownloadApk] download begin")
                    // Building the client through ProgressManager.with wraps the response body so
                    // that reading it reports progress for apkUrl; execute blocks, which is why
                    // this runs on an IO worker.
                    val response = ProgressManager.getInstance().with(OkHttpClient.Builder()).build()
                            .newCall(Request.Builder().url(apkUrl).build())
                            .execute()
                    val inputStream = response.body()?.byteStream()
                    // A missing body is reported through the same listener, so the screen still
                    // shows the error and moves on.
                    if (inputStream == null) {
                        ProgressManager.getInstance().notifyOnErorr(apkUrl, Exception("inputStream is null"))
                        return@schedule
                    }
                    val fos = FileOutputStream(apkFile)
                    val bis = BufferedInputStream(inputStream)
                    // Copies in 1024-byte chunks until read returns -1, the end of the stream.
                    val buffer = ByteArray(1024)
                    var len: Int
                    try {
                        do {
                            len = bis.read(buffer)
                            if (len != -1) fos.write(buffer, 0, len)
                        } while (len != -1)
                        fos.flush()
                    } finally {
                        fos.close()
                        bis.close()
                        inputStream.close()
                    }
                    Logger.debug("AppTrace", "[SplashActivity] [doDownloadApk] download end")
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure, from the request or the file write, ends in the listener's
                    // onError.
                    ProgressManager.getInstance().notifyOnErorr(apkUrl, e)
                }
            }) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("AppTrace", "[SplashActivity] [onActivityResult] requestCode=$requestCode, resultCode=$resultCode")
        when (requestCode) {
            REQUEST_INSTALL_APP -> when (resultCode) {
                // A cancelled install is offered again one second later while the file exists, so
                // each cancel brings the installer back; other result codes are ignored.
                Activity.RESULT_CANCELED -> if (apkFile?.exists() == true) {
                    ToastHelper.showToast(R.string.download_apk_install_apk_pls, Toast.LENGTH_LONG)
                    Observable.timer(1, TimeUnit.SECONDS).subscribe {
                        AppUtils.installApp(this@SplashActivity, apkFile, "com.yinxiaohua.android.app.fileprovider", REQUEST_INSTALL_APP)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed and the worker disposed before the activity goes away, so
        // neither outlives it.
        progressDialog?.dismiss()
        disposed?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code that ties the installer's result to the retry branch in onActivityResult.
         */
        private const val REQUEST_INSTALL_APP = 4665
    }
}
