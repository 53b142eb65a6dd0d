/*
 * Supplies five pages, one PageFragment per title string id, all made once with the adapter;
 * createFragment hands out those same objects, so the named getters reach the fragments the pager
 * was given. Each page shows its title, plus the gender number once that is positive.
 */
package com.lanlatra.novel.modules.index.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanlatra.novel.modules_index.R

class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    val titles = intArrayOf(
        R.string.index_bottom_nav_title_bookstore, R.string.index_bottom_nav_title_bookshelf,
        R.string.index_bottom_nav_title_circle, R.string.index_bottom_nav_title_popularize, R.string.index_bottom_nav_title_my
    )
    /**
     * The title id travels in the arguments, which show reads back through requireArguments.
     */
    private val pages = titles.map { PageFragment().apply { arguments = Bundle().apply { putInt("title", it) } } }

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position]

    fun getBookstoreFragment() = pages[0]

    fun getBookshelfFragment() = pages[1]

    fun getCircleFragment() = pages[2]

    fun getPopularizeFragment() = pages[3]

    fun getMeFragment() = pages[4]
}

class PageFragment : Fragment() {
    var reselectedCount = 0
    private var gender = 0
    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also {
            text = it
            // Needed because updateGender before the view exists only stores gender, since text is
            // still null then.
            show()
        }

    fun onTabClick() {}

    fun onTabReselected() {
        reselectedCount++
    }

    fun updateGender(gender: Int) {
        this.gender = gender
        show()
    }

    private fun show() {
        // With gender 2 the text is the title followed by " 2"; a gender of 0 or below shows the
        // title alone.
        text?.text = getString(requireArguments().getInt("title")) + if (gender > 0) " $gender" else ""
    }
}
