/*
 * Checks MainActivity's mall feed, category tab, category detail and message icon against the JSON
 * the server from AppTest serves from server.data. Expected texts are either derived from that
 * same data through mall and cats or written out. The server lives for the whole JVM, so tests
 * that change server.data put the old value back in finally. rows() waits until the adapter and
 * the laid-out children both reach the expected count, and texts() flattens a row into its
 * non-empty texts joined by "|".
 */
package com.talbeto.android.app

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.talbeto.android.app.core.category.detail.CategoryDetailActivity
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.core.main.MainViewModel
import com.talbeto.android.app.core.main.notification.NtfCenterActivity
import com.talbeto.android.app.core.webview.WebViewActivity
import com.talbeto.android.app.entity.response.RootCatBean
import com.talbeto.android.app.push.JPushReceiver
import com.yinxiaohua.android.app.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen lets all 19 feed rows be laid out at once, which rows() needs since it counts
 * children.
 */
@Config(qualifiers = "h2000dp")
class MainScreenTest : AppTest() {
    /**
     * Getters, so each use rereads server.data and sees changes a test has made.
     */
    private val mall get() = server.data["mall"].asJsonObject
    private val cats get() = server.data["categories"].asJsonArray.map { it.asJsonObject }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Depth-first over the view tree: a group holding TextView "x", an empty TextView and a group
     * with TextView "y" gives "x|y".
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    private fun rows(rv: View, count: Int): List<View> {
        rv as RecyclerView
        // Waits for both counts, since items can be in the adapter before they are laid out.
        idleUntil { rv.adapter!!.itemCount == count && rv.childCount == count }
        return (0 until count).map { rv.getChildAt(it) }
    }

    private fun names(list: List<JsonElement>) = list.joinToString("|") { it.asJsonObject["catName"].asString }

    private fun started(main: MainActivity, cls: Class<*>): Intent =
            shadowOf(main).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun feedFromServerShownInGridWithSpansAndTexts() {
        val main = main()
        val rows = rows(main.findViewById(R.id.rv_mall), 19)
        // spanSize comes from each row's grid layout params, so this fixes the width the feed
        // gives every one of the 19 rows.
        assertEquals(listOf(6, 6, 6, 6, 6, 2, 2, 2, 6, 3, 3, 3, 3, 6, 6, 2, 2, 2, 6),
                rows.map { (it.layoutParams as GridLayoutManager.LayoutParams).spanSize })
        val shown = rows.map { texts(it) }
        assertEquals("618年中大促 全场低至5折\n开通会员 每月领50元券", shown[0])
        // The category row lists every category name in server order.
        assertEquals(names(cats), shown[1])
        assertEquals(listOf("热门推荐", "精选好物", "品质生活"), listOf(shown[2], shown[4], shown[8]))
        // Row 3 shows title and description of each value in section 2, all joined by "|".
        assertEquals(mall["sections"].asJsonArray[2].asJsonObject["values"].asJsonArray
                .joinToString("|") { it.asJsonObject.run { get("title").asString + "|" + get("description").asString } }, shown[3])
        assertEquals("九阳 破壁料理机|多功能 免滤豆浆", shown[7])
        assertEquals("新用户专享 首单立减30元", shown[13])
        // The countdown row updates through the looper, so only its seconds are left open.
        idleUntil { texts(rows[14]).matches(Regex("距本场结束\\|04:59:\\d\\d")) }
        assertEquals("百草味 零食大礼包|第二件半价", shown[17])
        assertEquals(main.getString(R.string.mall_service_assurance), shown[18])

        rows[16].performClick()
        // Tapping this product row opens the web view at the item detail page for its refId.
        assertEquals("http://127.0.0.1/h5/#/item/detail?refId=G4002",
                started(main, WebViewActivity::class.java).getStringExtra("extra_webview_url"))
    }

    @Test
    fun badSectionToastsAndKeepsSectionsBuiltBeforeIt() {
        val section = mall["sections"].asJsonArray[4].asJsonObject
        val values = section["values"]
        // A string in place of section 4's values makes that section fail to parse; the original
        // is restored in finally so other tests get the full feed.
        section.addProperty("values", "bad")
        try {
            // Only the 8 rows built from the sections before the bad one remain, and the error is
            // reported through the ToastHelper toast.
            val rows = rows(main().findViewById(R.id.rv_mall), 8)
            assertEquals("九阳 破壁料理机|多功能 免滤豆浆", texts(rows[7]))
            assertEquals("数据解析异常", ShadowToast.getLatestToast().view!!
                    .findViewById<TextView>(xyz.lanrivo.mvvm.R.id.toast_text).text.toString())
        } finally {
            section.add("values", values)
        }
    }

    @Test
    fun categoriesTabFollowsServerFlagAndOpensDetail() {
        val hidden = main()
        val vm = ViewModelProviders.of(hidden).get(MainViewModel::class.java)
        // tab2Show is filled from the server asynchronously, so the hidden check waits for it
        // before reading visibility.
        idleUntil { vm.tab2Show.value != null }
        assertEquals(View.GONE, hidden.findViewById<View>(R.id.tab_category).visibility)

        val flag = server.data["tab2Show"]
        server.data.addProperty("tab2Show", true)
        try {
            val main = main()
            val tab = main.findViewById<View>(R.id.tab_category)
            idleUntil { tab.visibility == View.VISIBLE }
            tab.performClick()
            // The category list belongs to the page the tab opens, so it exists only after that
            // switch.
            idleUntil { main.findViewById<View>(R.id.rv_list) != null }
            val rows = rows(main.findViewById(R.id.rv_list), cats.size)
            assertEquals(names(cats), rows.joinToString("|") { texts(it) })
            rows[1].performClick()
            val intent = started(main, CategoryDetailActivity::class.java)
            assertEquals("家用电器", intent.getStringExtra(CategoryDetailActivity.EXTRA_TITLE))
            // The tapped row's position, its name as title and the whole category list are passed
            // to the detail screen.
            assertEquals(1, intent.getIntExtra(CategoryDetailActivity.EXTRA_POSITION, -1))
            assertEquals(names(cats), intent.getParcelableArrayListExtra<RootCatBean>(CategoryDetailActivity.EXTRA_LIST)!!.joinToString("|") { it.catName })
        } finally {
            server.data.add("tab2Show", flag)
        }
    }

    @Test
    fun rootCategoryTapOpensDetailWhoseTabsLoadSubCategories() {
        val main = main()
        val row = rows(main.findViewById(R.id.rv_mall), 19)[1] as ViewGroup
        // Child 2 of the categories row is the third root category.
        row.getChildAt(2).performClick()
        val intent = started(main, CategoryDetailActivity::class.java)
        assertEquals("美妆个护", intent.getStringExtra(CategoryDetailActivity.EXTRA_TITLE))
        val detail = Robolectric.buildActivity(CategoryDetailActivity::class.java, intent).setup().get()
        for (page in 1..3) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
            // page n must list the subs of cats[n].
            val fragment = detail.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$page")!!
            val subs = cats[page]["subs"].asJsonArray.toList()
            assertEquals(names(subs), rows(fragment.view!!, subs.size).joinToString("|") { texts(it) })
        }
    }

    @Test
    fun newNotificationSwitchesIconAndTapOpensLoginOrCenter() {
        val main = main()
        val icon = main.findViewById<ImageView>(R.id.iv_message)
        // createdFromResId tells which drawable resource the icon currently shows.
        assertEquals(R.drawable.ic_message_none, shadowOf(icon.drawable).createdFromResId)
        JPushReceiver().onReceive(main, Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtras(Bundle()))
        assertEquals(R.drawable.ic_message_n, shadowOf(icon.drawable).createdFromResId)

        // Not logged in yet, so the tap opens LoginActivity from the application context.
        icon.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        val login = FormBody.Builder().add("phone", "13800138000").add("password", "123456").build()
        // Logs in with a plain OkHttp form post to the server rather than the app's client, then
        // stores the token where the app reads it.
        val body = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "api/user/login").post(login).build()).execute().body()!!.string()
        SPUtils.getInstance().put("hddtk", JsonParser.parseString(body).asJsonObject["hddtk"].asString)
        icon.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        started(main, NtfCenterActivity::class.java)
        // Opening the notification centre puts the icon back to its no-message state.
        assertEquals(R.drawable.ic_message_none, shadowOf(icon.drawable).createdFromResId)
    }
}
