/*
 * Shows a bulletin in the common dialog layout, with its title in the header view and its content
 * in the title view.
 */
package app.core.ui.dialog.notice

import android.content.Context
import com.novel.basic.dialog.CommonDialog

class BulletinDialog(context: Context, title: String, content: String) : CommonDialog(context) {

    init {
        setHeader(title)
        setTitle(content)
    }

    fun setOnConfirmListener(listener: () -> Unit) = setOnConfirmClickListener { listener() }
}
