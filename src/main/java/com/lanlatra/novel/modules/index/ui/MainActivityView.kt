package com.lanlatra.novel.modules.index.ui

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.viewpager2.widget.ViewPager2

import com.lanlatra.basic.bean.User
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.novel.modules.index.bean.BulletinBean
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.PermissionsConfig
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.widget.BottomNavBar
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.simple_skin_lib.R as SkinR

import app.core.ext.ContextHolder
import app.core.ext.setVisible
import app.core.ui.dialog.notice.BulletinDialog

import com.novel.basic.dialog.CommonDialog
import com.novel.basic.event.ChangeNotifier
import com.novel.basic.global.Global
import com.novel.basic.util.DelayTaskHelper
import com.novel.basic.util.NightModeUtils
import app.permission.SettingsLauncher
import com.novel.basic.util.TimeUtils
import com.novel.modules.index.home.contract.MainView
import com.novel.modules.index.home.contract.UpdateView
import com.novel.modules.index.home.support.MaskConfig
import com.novel.modules.index.home.support.dialog.UpdateDialog
import com.novel.modules.index.home.utils.AppInfoUitls
import com.novel.reader.ReaderTimeUtils

import f.d.a.d.b

import java.io.File

class MainActivityView(activity: MainActivity) : ViewAssistant<MainActivity>(activity), MainView,
    b, UpdateView {

    private val mainActivity = activity

    var updateDialog: UpdateDialog? = null

    /** 是否强制更新 */
    private var forceUpdate = false

    /**
     * Goes from 0 to 1 on the first initView call only; later calls skip the guarded block.
     */
    private var initCount = 0

    /**
     * Null until the first successful onGenderChanged; initView treats null as 0 when setting the
     * badge.
     */
    private var selectedGender: Int? = null

    /** 当前选中tab */
    var currentTab = -1

    /**
     * Any ChangeNotifier change repeats the update check and the page load.
     */
    val refreshListener = object : ChangeNotifier.OnChangeListener {
        override fun onChanged(change: ChangeNotifier.Change) {
            checkVersionUpdate()
            loadPageData()
        }
    }

    /**
     * 显示底部角标
     */
    fun setBottomNavBadge(new: Int) {
        val navBar = getActivity().getBottomNavBar()
        // Index 4 is the fifth item added in initBottomNav, the Me tab; for example new = 2 shows
        // the badge and new = 0 hides it.
        if (new > 0) navBar.showBadge(4, 0) else navBar.hideBadge(4)
    }

    /**显示公告通知 */
    override fun showBulletin(bulletinBean: BulletinBean?, isSuccess: Boolean) {
        // A bulletin appears only if the request succeeded, the bean is non-null and its content
        // has non-whitespace text; confirming reports the bulletin id as read before dismissing.
        if (isSuccess && bulletinBean != null && !bulletinBean.content.isBlank()) {
            BulletinDialog(context, bulletinBean.title, bulletinBean.content).apply {
                setOnConfirmListener {
                    getActivity().getPresenter().readBulletin(bulletinBean.id)
                    dismiss()
                }
                show()
            }
        }
    }

    /** 更新阅读时长*/
    fun updateReadTime(intervalSecond: Long, tTimes: Long) {
        // Seconds become milliseconds, so intervalSecond = 30 gives 30000.
        val interval = intervalSecond * 1000
        val ts = tTimes * 1000
        // 时间跟日期绑定
        var readerInfo = Global.getInstance().get(ReaderInfo::class.java)
        // A new ReaderInfo is stamped with today's date; a stored one keeps the date it already
        // has.
        if (readerInfo == null) {
            readerInfo = ReaderInfo()
            readerInfo.setDate(TimeUtils.getTodayDate())
        }
        AppConfig.getAppConfig().setReadInterval(interval)
        // The stored total is replaced by the server total before the interval is added, and the
        // result is put back so the next call builds on it.
        readerInfo.setTotalReadTime(ts)
        ReaderTimeUtils.addReadTime(readerInfo, interval)
        Global.getInstance().put(ReaderInfo::class.java, readerInfo)
    }

    override fun initView() {
        // 初始化tab栏
        initBottomNav()

        // 初始化viewpager
        getActivity().apply {
            getViewPager().apply {
                adapter = getPagerAdapter()
                isUserInputEnabled = false //设置ViewPager2为不可横向滑动
            }
            // The limit equals the page count, so every page stays created; with five pages the
            // limit is 5.
            getViewPager().offscreenPageLimit = getPagerAdapter().itemCount
            // Keeps currentTab in step with the pager; the bookstore and bookshelf click handlers
            // compare against it to detect a reselect.
            getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    this@MainActivityView.currentTab = position
                }
            })
        }

        // 执行初始化任务只执行一次
        if (initCount == 0) {

            initCount++
        }
        // A selectedGender of null or 0 hides the badge.
        setBottomNavBadge(selectedGender ?: 0)
    }

    override fun cancel() {}

    override fun I(count: Int, progress: Int) {
        // Converts to a percentage: count 200 and progress 50 give 0.25 * 100 = 25.
        val progressCalc = ((progress.toDouble() / count) * 100).toInt()
        updateDialog?.setProgress(progressCalc)
    }

    override fun onUpdateChecked(bean: UpdateBean?, success: Boolean) {

        // A failed check skips the permission config and the dialog, but still reaches the
        // DelayTaskHelper check below.
        if (success) {
            // Throws if the check succeeded with a null bean; type 2 turns the permission flag on.
            val new = bean!!.type == 2
            var permissionsConfig = Global.getInstance()
                .get(PermissionsConfig::class.java)
            var isChanged = false
            // Stores a new config when none exists, or overwrites the flag when it differs;
            // isChanged is set in both cases.
            when {
                permissionsConfig == null -> {
                    isChanged = true
                    permissionsConfig = PermissionsConfig()
                    permissionsConfig.setEnabled(new)
                    Global.getInstance()
                        .put(PermissionsConfig::class.java, permissionsConfig)
                }
                permissionsConfig.isEnabled != new -> {
                    isChanged = true
                    permissionsConfig.setEnabled(new)
                    Global.getInstance()
                        .put(PermissionsConfig::class.java, permissionsConfig)
                }
            }
            // With the flag on, the requester's answer decides whether to go on, and a missing
            // requester counts as going on.
            val isContinue = if (permissionsConfig.isEnabled) {
                getActivity().getPermissionRequester()?.request(isChanged) ?: true
            } else true
            if (isContinue && bean.isNeedUpdate) {
                forceUpdate = bean.isForce
                // Assigned inside the apply block before any listener can run and before the
                // forced-update call below reads it.
                lateinit var httpConfig: f.d.a.b.a_2
                updateDialog = UpdateDialog(context).apply {
                    setConfirmText("立即升级")
                    setForceUpdate(this@MainActivityView.forceUpdate)
                    setTitleText("有新版本更新啦！")
                    setContent(bean.content)
                    // The dialog cannot be closed by touching outside it or pressing back, only by
                    // its buttons.
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    httpConfig = f.d.a.b.a_2().apply {
                        o(this@MainActivityView)
                        p(false)
                    }
                    setOnConfirmClickListener(View.OnClickListener { downloadApk(bean, httpConfig) })
                    setOnCancelClickListener(View.OnClickListener { dismiss() })
                    show()
                }
                // A forced update starts the download at once without waiting for the confirm
                // button.
                if (bean.isForce) downloadApk(bean, httpConfig)
            }
            // Registered on every successful check.
            ChangeNotifier.getInstance()
                .addListener(refreshListener)
        }
        // Runs whether or not the check succeeded.
        if (DelayTaskHelper.shouldRun(context)) {
            DelayTaskHelper.run()
        }
    }

    /**
     * 检查更新
     */
    fun checkVersionUpdate() {
        // In mask mode the overlay is shown and the update request is skipped.
        val isMaskMode = MaskConfig.isMaskMode()
        getActivity().getMaskView().setVisible(isMaskMode)
        getActivity().getMaskView().setBackgroundColor(Color.parseColor("#99000000"))
        if (!isMaskMode) {
            Log.d("printRecordInfo", "checkVersionUpdate()")
            getActivity().getPresenter().checkUpdate(2, AppInfoUitls.getAppVersionName(context))
        }
    }

    /**
     * 加载数据
     */
    fun loadPageData() {
        getActivity().getPresenter().loadData()
    }

    /**
     * 显示通知开启对话框
     */
    fun showNotificationPermissionDialog() {
        val appConfig = AppConfig.getAppConfig()
        // The prompt needs both notifications disabled and prompt type 2; `and` evaluates both
        // operands.
        val needDialog = appConfig.getNotifyPromptType() == 2

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled() and needDialog) {
            // The dialog theme follows night mode.
            val dialog = CommonDialog(context, if (NightModeUtils.isNightMode(ContextHolder.getContext())) SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog).apply {
                setHeader("温馨提醒")
                setTitle("打开应用通知，好书籍第一时间提醒你")
                setConfirmText("去打开")
                setCancelText("不需要")
                setOnConfirmClickListener(View.OnClickListener {
                    dismiss()
                    SettingsLauncher.openNotificationSettings(this@MainActivityView.context, -1)
                })
                setOnCancelClickListener(View.OnClickListener { dismiss() })
                setOnDismissListener { }
                // The dialog cannot be cancelled, so only its two buttons close it.
                setCancelable(false)
            }
            dialog.show()
        }
    }

    /**
     * 下载安装包
     */
    fun downloadApk(bean: UpdateBean, httpConfig: f.d.a.b.a_2) {
        // Passes this view, the file name, bean.downloadUrl, the launcher icon and httpConfig to
        // the builder from m, then calls c.
        f.d.a.e.a_2.m(this).apply {
            r("noval.apk")
            s(bean.downloadUrl)
            u(R.mipmap.ic_launcher)
            t(httpConfig)
            c()
        }
    }

    override fun t(file: File) {
        updateDialog?.setDownloading(false)
        // For a forced update the dialog stays open; it was also made non-cancelable.
        if (!forceUpdate) {
            updateDialog?.dismiss()
        }
    }

    override fun onGenderChanged(new: Int, success: Boolean) {
        // Unchanged values are ignored: with selectedGender = 1, new = 1 does nothing and new = 2
        // is stored.
        if (success and (selectedGender == null || selectedGender != new)) {
            selectedGender = new
            // The local user is updated only when logged in; the Me fragment and the badge are
            // updated either way.
            if (User.isLogin()) {
                User.getInstance().apply {
                    getUserInfo()
                    setGender(new)
                    update()
                }
            }
            getActivity().getPagerAdapter().getMeFragment().updateGender(new)
            setBottomNavBadge(new)
        }
    }

    override fun onReadTotalChanged(readToTalBean: ReadToTalBean, success: Boolean) {
        if (success) {
            // Both values are in seconds; updateReadTime converts them.
            val time = readToTalBean.interval
            val readTime = readToTalBean.total
            updateReadTime(time, readTime)
        }
    }

    override fun l(e: Exception) {}
    override fun start() {
        updateDialog?.setDownloading(true)
    }

    /**
     * 初始化tab栏
     */
    fun initBottomNav() {
        val bnb = mainActivity.getBottomNavBar()
        val shuKuTab = MainActivity.getBookstoreIndex()
        // The bookshelf takes whichever of 0 and 1 the bookstore does not: a bookstore index of 1
        // gives 0, and any other value gives 1.
        val shuJiaTab = if (MainActivity.getBookstoreIndex() == 1) 0 else 1

        BottomNavBar.Item(this).apply {
            setIcon(R.drawable.ic_index_bottom_nav_bookstore_normal_v3, R.drawable.ic_index_bottom_nav_bookstore_checked_v3)
            setTitle(R.string.index_bottom_nav_title_bookstore)
            setOnClickListener(View.OnClickListener {
                getActivity().getPagerAdapter().getBookstoreFragment().onTabClick()

                // onTabClick always runs first; clicking the tab that is already current calls
                // onTabReselected instead of switching.
                if (currentTab != shuKuTab) {
                    bnb.selectTab(shuKuTab)
                    currentTab = shuKuTab
                } else {
                    getActivity().getPagerAdapter().getBookstoreFragment().onTabReselected()
                }

            })
        }.also {
            bnb.addItem(it)
        }
        BottomNavBar.Item(this).apply {
            setIcon(R.drawable.ic_index_bottom_nav_bookshelf_normal_v3, R.drawable.ic_index_bottom_nav_bookshelf_checked_v3)
            setTitle(R.string.index_bottom_nav_title_bookshelf)
            setOnClickListener(View.OnClickListener {
                getActivity().getPagerAdapter().getBookshelfFragment().onTabClick()

                if (currentTab != shuJiaTab) {
                    bnb.selectTab(shuJiaTab)
                    currentTab = shuJiaTab
                } else {
                    getActivity().getPagerAdapter().getBookshelfFragment().onTabReselected()
                }
            })
        }.also {
            bnb.addItem(it)
        }


        BottomNavBar.Item(this).apply {
            setIcon(R.drawable.ic_index_bottom_nav_classify_normal_v3, R.drawable.ic_index_bottom_nav_classify_checked_v3)
            setTitle(R.string.index_bottom_nav_title_circle)
            setOnClickListener(View.OnClickListener {
                // The circle, popularize and Me tabs use fixed indices 2, 3 and 4 and have no
                // reselect branch.
                bnb.selectTab(2)
                getActivity().getPagerAdapter().getCircleFragment().onTabClick()
            })
        }.also {
            bnb.addItem(it)
        }

        BottomNavBar.Item(this).apply {
            setIcon(R.drawable.ic_index_bottom_nav_popularize_normal_v3,
                R.drawable.ic_index_bottom_nav_popularize_checked_v3)
            setTitle(R.string.index_bottom_nav_title_popularize)
            setOnClickListener(View.OnClickListener {
                bnb.selectTab(3)
                getActivity().getPagerAdapter().getPopularizeFragment().onTabClick()
            })
        }.also {
            bnb.addItem(it)
        }

        BottomNavBar.Item(this).apply {
            setIcon(R.drawable.ic_index_bottom_nav_me_normal_v3, R.drawable.ic_index_bottom_nav_me_checked_v3)
            setTitle(R.string.index_bottom_nav_title_my)
            setOnClickListener(View.OnClickListener {
                bnb.selectTab(4)
                getActivity().getPagerAdapter().getMeFragment().onTabClick()
            })
        }.also {
            bnb.addItem(it)
        }
        // Called only after all five items have been added.
        bnb.build()

        // A selection switches the pager without animation and then tells the activity; the page
        // callback then updates currentTab.
        bnb.setOnSelectedChangedListener {
            mainActivity.getViewPager()
                .setCurrentItem(it, false)
            getActivity().onTabChanged()
        }
    }

    fun onResumeChecks() {
        checkVersionUpdate()
        loadPageData()
        showNotificationPermissionDialog()
    }
}
