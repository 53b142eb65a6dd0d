/*
 * Holds one application Context for code that has none, which getContext throws on until
 * setContext runs; setVisible hides a view with GONE.
 */
package app.core.ext

import android.content.Context
import android.view.View

object ContextHolder {
    private lateinit var context: Context

    @JvmStatic
    fun getContext() = context

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
