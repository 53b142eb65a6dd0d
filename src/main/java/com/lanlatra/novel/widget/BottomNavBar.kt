/*
 * Lays out equal-width tab items, each a vertical stack of badge, icon and title in that child
 * order. After items are added, build checks the first without calling the listener, while
 * selectTab checks the given index and then calls it. A checked item shows the second of its two
 * icons, an unchecked one the first.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.core.ext.setVisible

class BottomNavBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: ((Int) -> Unit)? = null

    /**
     * Width 0 with weight 1 shares the width equally, so five items get a fifth each.
     */
    fun addItem(item: Item) = addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

    fun build() = check(0)

    fun selectTab(index: Int) {
        check(index)
        listener?.invoke(index)
    }

    fun setOnSelectedChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun showBadge(index: Int, count: Int) = item(index).badge.apply {
        // A count of 0 or below still shows the badge, only with no text.
        text = if (count > 0) "$count" else ""
        setVisible(true)
    }

    fun hideBadge(index: Int) = item(index).badge.setVisible(false)

    /**
     * An index with no child gives null from getChildAt, and the cast then throws.
     */
    private fun item(index: Int) = getChildAt(index) as Item

    private fun check(index: Int) = (0 until childCount).forEach { item(it).setChecked(it == index) }

    class Item(context: Context) : LinearLayout(context) {
        val badge = TextView(context)
        private val icon = ImageView(context)
        private val title = TextView(context)
        private var icons = intArrayOf(0, 0)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            badge.setBackgroundColor(Color.RED)
            badge.setTextColor(Color.WHITE)
            badge.minWidth = 16
            badge.minHeight = 16
            badge.setVisible(false)
            addView(badge)
            addView(icon)
            addView(title)
        }

        fun setIcon(normal: Int, checked: Int) {
            icons = intArrayOf(normal, checked)
            // Re-applies the current checked state so the new icon pair shows at once.
            setChecked(isSelected)
        }

        fun setTitle(@StringRes title: Int) = this.title.setText(title)

        fun setChecked(checked: Boolean) {
            isSelected = checked
            icon.setImageResource(icons[if (checked) 1 else 0])
        }
    }
}
