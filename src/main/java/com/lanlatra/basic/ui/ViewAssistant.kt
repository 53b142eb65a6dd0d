/*
 * Base for view helpers tied to one typed Activity, which also serves as their wrapped Context.
 */
package com.lanlatra.basic.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

abstract class ViewAssistant<A : Activity>(private val activity: A) : ContextWrapper(activity) {

    val context: Context get() = activity

    fun getActivity(): A = activity

    abstract fun initView()
}
