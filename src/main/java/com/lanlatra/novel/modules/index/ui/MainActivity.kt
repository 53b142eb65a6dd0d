/*
 * Hosts the main screen: a five-page pager, a bottom navigation bar and a mask view, all found by
 * id in activity_main. onCreate sets the global Context first, then builds the adapter, the view
 * helper, the presenter (which takes that helper as both its main and update view) and the
 * permission requester, and calls initView last so every lateinit field is set before it runs.
 * onResume hands over to the helper's resume checks.
 */
package com.lanlatra.novel.modules.index.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.activity.ActivityHost
import app.core.ext.ContextHolder
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.widget.BottomNavBar
import com.novel.modules.index.home.presenter.MainPresenter
import com.novel.modules.index.home.support.PermissionRequester

class MainActivity : FragmentActivity(), ActivityHost {
    private lateinit var view: MainActivityView
    private lateinit var pagerAdapter: MainPagerAdapter
    private lateinit var presenter: MainPresenter
    private lateinit var permissionRequester: PermissionRequester

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextHolder.setContext(this)
        setContentView(R.layout.activity_main)
        pagerAdapter = MainPagerAdapter(this)
        view = MainActivityView(this)
        presenter = MainPresenter(view, view)
        permissionRequester = PermissionRequester(this)
        view.initView()
    }

    override fun onResume() {
        super.onResume()
        view.onResumeChecks()
    }

    override fun getActivity(): Activity = this

    fun getBottomNavBar(): BottomNavBar = findViewById(R.id.bottom_nav_bar)

    fun getViewPager(): ViewPager2 = findViewById(R.id.view_pager)

    fun getMaskView(): View = findViewById(R.id.mask_view)

    fun getPagerAdapter() = pagerAdapter

    fun getPresenter() = presenter

    fun getPermissionRequester() = permissionRequester

    fun onTabChanged() {
        // Uses the current item as an index into titles, so item 2 gives the third string id.
        title = getString(pagerAdapter.titles[getViewPager().currentItem])
    }

    companion object {
        fun getBookstoreIndex() = 0
    }
}
