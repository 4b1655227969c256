/*
 * Robolectric tests of MineActivity's settings screen: header layout, the consent checkbox, the
 * update check against a local config server, deregister and revoke resets, feedback throttling,
 * agreement pages and ChildViewPopup. Koin is stopped after each test so the next App.onCreate can
 * start it again. The class is the popup callback, so it captures the view the popup hands back.
 */
package com.cytaria.calculator.professional.ui.mine

import android.app.AlertDialog.*
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.*
import app.popup.ChildViewPopup
import com.cytaria.calculator.professional.*
import com.cytaria.calculator.professional.config.*
import com.cytaria.calculator.professional.dialog.*
import com.cytaria.calculator.professional.util.AppSizeUtils.isUpdata
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast.*
import startConfigServer
import java.io.File
import java.time.Duration.ofSeconds

@RunWith(RobolectricTestRunner::class)
class MineActivityTest : ChildViewPopup.ChildViewCallback {
    /**
     * Main looper shadow; tests advance it by hand to run posted and delayed work.
     */
    private val looper = shadowOf(getMainLooper())
    /**
     * Lazy, so a test can write preferences before its first click creates the activity.
     */
    private val activity by lazy { Robolectric.setupActivity(MineActivity::class.java) }
    private var popupView: View? = null

    override fun getPopWindowChildView(view: View?) {
        popupView = view
    }

    @After
    fun tearDown() = stopKoin()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun settingsScreenOpens() {
        assertTrue(activity.findViewById<View>(R.id.rl_top).paddingTop > 0)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        assertEquals("个性设置", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("V 1.0.0", activity.findViewById<TextView>(R.id.tv_update).text)
        click(R.id.iv_back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consentBoxShowsAndStoresTheValue() {
        AppConstant.getInstance().isAgreePrivacy = true
        click(R.id.iv_check)
        // A fresh activity reads the stored value: starting from true, one tap must leave false in
        // storage.
        assertFalse(Robolectric.setupActivity(MineActivity::class.java).findViewById<CheckBox>(R.id.iv_check).isChecked)
    }

    private fun checkUpdate(configs: String) {
        // Serves configs on fixed port 8089 and stops it at the end, so calls must not overlap.
        val server = startConfigServer(File.createTempFile("configs", "").apply { writeText(configs) }, 8089)
        reset()
        click(R.id.rl_update)
        // Up to 50 rounds: sleep 100 ms for the background request, then run the looper a second
        // ahead so the posted reply is handled; stops once a dialog or toast exists.
        for (i in 1..50) if (getLatestAlertDialog() == null && getLatestToast() == null) {
            Thread.sleep(100)
            looper.idleFor(ofSeconds(1))
        }
        server.stop(0)
    }

    @Test
    fun updateShowsANewerVersionElseToasts() {
        // An empty config has no entry for the key, so the server answers status 0 and the
        // up-to-date toast is expected.
        checkUpdate("{}")
        assertEquals("您已是最新版本", getTextOfLatestToast())
        checkUpdate("""{"version_message_info":{"versionId":"8"}}""")
        checkUpdate("""{"version_message_info":{"versionId":"9","downloadUrl":"u"}}""")
        assertEquals("新版本 V9", shadowOf(getLatestAlertDialog() as FxVersionDialog).title)
    }

    @Test
    fun isUpdataComparesPartsAsNumbers() {
        // Covers numeric rather than string comparison (10 beats 9) and zero padding of a shorter
        // local version.
        assertTrue(isUpdata("1.0.9", "1.0.10") && isUpdata("1.0", "1.0.1"))
        assertFalse(isUpdata("1.0.1", "1.0.1"))
    }

    /**
     * Marks agreed, puts a file in the cache dir, taps the row, presses the given buttons in
     * order, then runs 3 seconds of delayed work; returns the mmkv preferences, whether the file
     * survived and whether the activity is finishing.
     */
    private fun confirm(row: Int, vararg buttons: Int): List<Any> {
        AppConfig.setAgreed(true)
        val cached = File(App.context.cacheDir, "cached").apply { writeText("x") }
        click(row)
        for (button in buttons) {
            getLatestAlertDialog().getButton(button).performClick()
            looper.idle()
        }
        looper.idleFor(ofSeconds(3))
        return listOf(App.context.getSharedPreferences("mmkv", 0).all, cached.exists(), activity.isFinishing)
    }

    /**
     * Expected after a reset: preferences at these defaults, the cache file gone and the activity
     * finishing.
     */
    private val reset = listOf(mapOf("agreed" to false, "isAgreePrivacy" to false, "permission" to 0L, "accountState" to 2), false, true)

    @Test
    fun deregisterResetsThreeSecondsLaterUnlessCancelled() {
        // Cancelling keeps only the agreed flag, the file and the activity; confirming takes two
        // positive presses in successive dialogs.
        assertEquals(listOf(mapOf("agreed" to true), true, false), confirm(R.id.rl_account_unregist, BUTTON_NEGATIVE))
        assertEquals(reset, confirm(R.id.rl_account_unregist, BUTTON_POSITIVE, BUTTON_POSITIVE))
    }

    @Test
    fun revokeResetsThreeSecondsLater() = assertEquals(reset, confirm(R.id.rl_delete_user, BUTTON_POSITIVE))

    @Test
    fun feedbackOpensOnceOnADoubleTap() {
        click(R.id.rl_feedback)
        click(R.id.rl_feedback)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun agreementRowsShowTheirPages() {
        // Each row maps to "title:key"; the page must load key_agreement.html, and opening that
        // asset checks it is bundled.
        for ((row, page) in listOf(R.id.rl_yszc to "隐私政策:privacy", R.id.rl_xhxy to "用户协议:user")) {
            click(row)
            val dialog = shadowOf(getLatestAlertDialog())
            val (title, key) = page.split(":")
            assertEquals(title, dialog.title)
            assertEquals("file:///android_asset/${key}_agreement.html", shadowOf(dialog.view as WebView).lastLoadedUrl)
            activity.assets.open("${key}_agreement.html").close()
        }
    }

    @Test
    fun childViewPopupBindsItsViewAndHeight() {
        val popup = ChildViewPopup(activity, this, R.layout.activity_my, 300)
        popup.showAsDropDown(activity.window.decorView)
        assertSame(popupView, popup.contentView)
        assertEquals(300, popup.height)
    }
}
