/*
 * Robolectric tests that run MainActivity against a local IndexServer, whose answers come from a
 * properties file that each test can override. start points AppConfig at that server and posts a
 * DelayTaskHelper task that sets checked, so waiting on checked shows that DelayTaskHelper.run has
 * been called. Background results reach the UI only when the main looper is idled, which waitFor
 * does every 10 ms until its condition holds or 10 seconds pass.
 */
package com.lanlatra.novel.modules.index.ui

import IndexServer
import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.*
import android.os.Looper
import android.provider.Settings
import android.view.*
import android.widget.*
import app.core.ext.ContextHolder
import app.core.ui.dialog.notice.BulletinDialog
import app.permission.SettingsLauncher
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.repository.bean.AppConfig
import com.novel.basic.dialog.CommonDialog
import com.novel.basic.event.ChangeNotifier
import com.novel.basic.global.Global
import com.novel.basic.util.*
import com.novel.modules.index.home.support.dialog.UpdateDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The same object goes to the server, so properties changed mid-test alter the responses that
     * follow.
     */
    private val properties = Properties().apply { File("stubs/server/index.properties").reader().use { load(it) } }
    private val server = IndexServer(properties)
    private var checked = false

    private fun start(vararg values: Pair<String, String>): MainActivity {
        values.forEach { properties.setProperty(it.first, it.second) }
        // Set before the activity is built, so its first requests reach this test's server.
        AppConfig.getAppConfig().baseUrl = server.baseUrl()
        // Posted before setup, so it is queued ahead of anything the activity posts.
        DelayTaskHelper.post { checked = true }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        server.stop()
        // Gives background threads time to finish against the stopped server, then idles so their
        // posted callbacks run before the next test.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Null until something has put a ReaderInfo into Global.
     */
    private fun readTime() = Global.getInstance().get(ReaderInfo::class.java)?.readTime

    private fun load(activity: MainActivity) {
        val before = readTime()
        activity.getPresenter().loadData()
        // A changed read time is the only sign that the reload was handled, so a response that
        // leaves it unchanged fails waitFor after 10 seconds.
        waitFor { readTime() != before }
    }

    private inline fun <reified T : Dialog> shown() =
        ShadowDialog.getShownDialogs().filter { it.javaClass == T::class.java && it.isShowing }.map { it as T }

    /**
     * Each tab's children are badge, icon and title at indexes 0, 1 and 2, the order Item adds
     * them.
     */
    private fun tab(activity: MainActivity, index: Int) = activity.getBottomNavBar().getChildAt(index) as ViewGroup

    @Test
    fun startShowsFivePagesAndTabs() {
        val activity = start()
        assertEquals(5, activity.getViewPager().adapter!!.itemCount)
        assertEquals(listOf("书城", "书架", "圈子", "推广", "我的"), (0..4).map { (tab(activity, it).getChildAt(2) as TextView).text })
        assertTrue((0..4).all { (tab(activity, it).getChildAt(1) as ImageView).drawable != null } && tab(activity, 0).isSelected)
    }

    @Test
    fun tabsShowTheirPagesAndReselectReachesThePage() {
        val activity = start()
        tab(activity, 2).performClick()
        assertTrue(activity.getViewPager().currentItem == 2 && tab(activity, 2).isSelected && !tab(activity, 0).isSelected)
        assertEquals("圈子", activity.title)
        tab(activity, 0).performClick()
        // The second click on the already selected tab must count as exactly one reselection on
        // the first page.
        tab(activity, 0).performClick()
        assertEquals(0, activity.getViewPager().currentItem)
        assertEquals(1, activity.getPagerAdapter().getBookstoreFragment().reselectedCount)
    }

    @Test
    fun updateCheckShowsTheServersTextAndForcedUpdatesDownloadAtOnce() {
        // No bulletins, so only the update dialog appears; a forced update must download to 100
        // with confirm enabled and cancel hidden, without any click.
        start("bulletins" to "", "force" to "true")
        waitFor { checked }
        val dialog = shown<UpdateDialog>().single()
        assertEquals(properties.getProperty("content"), dialog.view(R.id.dialog_title).text)
        waitFor { dialog.findViewById<ProgressBar>(R.id.dialog_progress).progress == 100 && dialog.view(R.id.dialog_confirm).isEnabled }
        assertTrue(dialog.isShowing && dialog.view(R.id.dialog_cancel).visibility == View.GONE)
    }

    @Test
    fun confirmDownloadsTheApkAndClosesTheDialog() {
        val activity = start("bulletins" to "")
        waitFor { checked }
        val dialog = shown<UpdateDialog>().single()
        dialog.view(R.id.dialog_confirm).performClick()
        waitFor { !dialog.isShowing }
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.dialog_progress).progress)
        assertArrayEquals(File("target/app.apk").readBytes(), File(activity.cacheDir, "noval.apk").readBytes())
    }

    @Test
    fun noDialogWhenServerIsDown() {
        // Stopped before start, so every request fails and neither dialog may appear.
        server.stop()
        start()
        waitFor { checked }
        assertTrue(shown<UpdateDialog>().isEmpty() && shown<BulletinDialog>().isEmpty())
    }

    @Test
    fun maskModeShowsTheMaskAndAsksNoUpdate() {
        // Committed synchronously before start, so the activity already sees mask mode.
        getApplication().getSharedPreferences("app", 0).edit().putBoolean("mask_mode", true).commit()
        val activity = start()
        assertEquals(View.VISIBLE, activity.getMaskView().visibility)
        load(activity)
        // Even after a full reload, no update check may have been sent.
        assertFalse("/app/update" in server.requests)
    }

    @Test
    fun notificationPermissionIsAskedBeforeAnUpdateOfTypeTwo() {
        // An update of type 2 must lead to a notification permission request instead of the
        // dialog.
        val activity = start("type" to "2")
        waitFor { checked }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertTrue(shown<UpdateDialog>().isEmpty())
    }

    @Test
    fun changeNotificationChecksAndLoadsAgain() {
        // With server version 1.0 no update dialog is expected.
        start("version" to "1.0")
        waitFor { checked }
        assertTrue(shown<UpdateDialog>().isEmpty())
        val asked = server.requests.size
        ChangeNotifier.getInstance().notifyChange(ChangeNotifier.Change())
        // Only requests after the recorded count are checked, so the startup requests cannot
        // satisfy the wait.
        waitFor { server.requests.drop(asked).containsAll(listOf("/app/update", "/index")) }
    }

    @Test
    fun bulletinsShowUntilReadThenNone() {
        val activity = start("version" to "1.0")
        for (id in 1..2) {
            waitFor { shown<BulletinDialog>().isNotEmpty() }
            // Bulletins must come one at a time, in the listed order, each staying until
            // confirmed.
            val dialog = shown<BulletinDialog>().single()
            assertEquals(properties.getProperty("bulletin.$id.title"), dialog.view(R.id.dialog_header).text)
            assertEquals(properties.getProperty("bulletin.$id.content"), dialog.view(R.id.dialog_title).text)
            dialog.view(R.id.dialog_confirm).performClick()
            // The id-th confirm must have sent the id-th read mark before the next reload.
            waitFor { !dialog.isShowing && server.requests.count { it == "/bulletin/read" } == id }
            load(activity)
        }
        assertTrue(shown<BulletinDialog>().isEmpty())
        // After both are read, changing bulletin 1's content and starting again must still show no
        // bulletin.
        properties.setProperty("bulletin.1.content", " ")
        load(start())
        assertTrue(shown<BulletinDialog>().isEmpty())
    }

    @Test
    fun genderReachesUserMePageAndBadgeOnlyWhenChanged() {
        // Set here because User needs a Context before the activity exists.
        ContextHolder.setContext(getApplication())
        User.getInstance().apply { setToken("token"); update() }
        val activity = start("version" to "1.0", "bulletins" to "", "gender" to "2")
        val badge = tab(activity, 4).getChildAt(0)
        // The server's gender 2 must make the last tab's badge visible, be saved for the user and
        // appear on the last page as " 2" after its title.
        waitFor { badge.visibility == View.VISIBLE }
        assertEquals(2, User.getInstance().gender)
        assertEquals("我的 2", (activity.getPagerAdapter().getMeFragment().view as TextView).text)
        // A reload whose server gender is unchanged must leave the locally set 5 alone, while a
        // server gender of 0 must hide the badge.
        User.getInstance().apply { setGender(5); update() }
        load(activity)
        assertEquals(5, User.getInstance().gender)
        properties.setProperty("gender", "0")
        load(activity)
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun readTimeIsKeptForTodayAndAddsUp() {
        // Seeded with an old date and 5, so the first load must reset the day before adding.
        Global.getInstance().put(ReaderInfo::class.java, ReaderInfo().apply { date = "2000-01-01"; readTime = 5 })
        val activity = start("version" to "1.0", "bulletins" to "")
        waitFor { readTime() != 5L }
        val info = Global.getInstance().get(ReaderInfo::class.java)!!
        assertEquals(listOf(TimeUtils.getTodayDate(), 3600000L, 60000L, 60000L),
            listOf(info.date, info.totalReadTime, info.readTime, AppConfig.getAppConfig().readInterval))
        load(activity)
        // A second load adds another interval: 60000 plus 60000 gives 120000.
        assertEquals(120000L, info.readTime)
    }

    @Test
    fun notificationPromptOpensTheAppNotificationSettings() {
        // With notifications disabled a common dialog must appear, and its confirm must open this
        // app's notification settings.
        shadowOf(getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = start("version" to "1.0", "bulletins" to "")
        val dialog = shown<CommonDialog>().single()
        assertEquals("温馨提醒", dialog.view(R.id.dialog_header).text)
        dialog.view(R.id.dialog_confirm).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun settingsPagesOpenFromAHostAWrappedActivityOrAPlainContext() {
        // Only created, so start and resume do not run.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // Given the activity itself, the auto-start page must open for a result with a package URI
        // for this app.
        assertTrue(SettingsLauncher.openAutoStart(activity, 7))
        assertEquals("package:" + activity.packageName, shadowOf(activity).nextStartedActivityForResult.intent.dataString)
        val safe = ComponentName("com.oppo.safe", "Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(safe)
        shadowOf(activity.packageManager).addIntentFilterForActivity(safe, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Given a wrapper, once another package has a launcher activity, that package must be
        // opened instead.
        assertTrue(SettingsLauncher.openAutoStart(ContextWrapper(activity), 7))
        assertEquals("com.oppo.safe", shadowOf(activity).nextStartedActivityForResult.intent.`package`)
        SettingsLauncher.openAppDetails(getApplication(), 3)
        // From the application context the intent must carry FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting an activity from outside an Activity.
        assertNotEquals(0, shadowOf(getApplication()).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
