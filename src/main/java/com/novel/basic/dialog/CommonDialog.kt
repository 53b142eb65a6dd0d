/*
 * Dialog on the dialog_common layout whose header, title, confirm and cancel views are looked up
 * by id on each call and cast to TextView. setTitle is redirected from the window title to the
 * layout's title view.
 */
package com.novel.basic.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lanlatra.novel.modules_index.R

open class CommonDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    init {
        // Runs before any subclass init block, so BulletinDialog can fill these views in its own
        // init.
        setContentView(R.layout.dialog_common)
    }

    fun view(id: Int): TextView = findViewById(id)

    fun setHeader(text: CharSequence) = view(R.id.dialog_header).setText(text)

    override fun setTitle(title: CharSequence?) = view(R.id.dialog_title).setText(title)

    fun setConfirmText(text: CharSequence) = view(R.id.dialog_confirm).setText(text)

    fun setCancelText(text: CharSequence) = view(R.id.dialog_cancel).setText(text)

    fun setOnConfirmClickListener(listener: View.OnClickListener) = view(R.id.dialog_confirm).setOnClickListener(listener)

    fun setOnCancelClickListener(listener: View.OnClickListener) = view(R.id.dialog_cancel).setOnClickListener(listener)
}
