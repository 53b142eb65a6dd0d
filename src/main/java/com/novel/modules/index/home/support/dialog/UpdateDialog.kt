/*
 * Update prompt on the common dialog: the header and title views carry the heading and notes, a
 * forced update hides cancel, and setDownloading(true) shows the progress bar and disables
 * confirm.
 */
package com.novel.modules.index.home.support.dialog

import android.content.Context
import android.widget.ProgressBar
import app.core.ext.setVisible
import com.lanlatra.novel.modules_index.R
import com.novel.basic.dialog.CommonDialog

class UpdateDialog(context: Context) : CommonDialog(context) {

    fun setTitleText(text: CharSequence) = setHeader(text)

    fun setContent(text: CharSequence) = setTitle(text)

    fun setForceUpdate(force: Boolean) = view(R.id.dialog_cancel).setVisible(!force)

    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.dialog_progress).progress = progress
    }

    fun setDownloading(downloading: Boolean) {
        findViewById<ProgressBar>(R.id.dialog_progress).setVisible(downloading)
        view(R.id.dialog_confirm).isEnabled = !downloading
    }
}
