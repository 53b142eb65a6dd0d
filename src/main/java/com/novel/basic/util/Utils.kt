/*
 * Small helpers: a queue of deferred tasks, a night-mode check on the current configuration, and
 * today's date as yyyy-MM-dd.
 */
package com.novel.basic.util

import android.content.Context
import android.content.res.Configuration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DelayTaskHelper {
    private val tasks = ArrayList<Runnable>()

    fun post(task: Runnable) {
        tasks.add(task)
    }

    fun shouldRun(context: Context) = tasks.isNotEmpty()

    fun run() {
        // Copies and clears before running, so tasks posted during the run wait for the next run
        // call.
        tasks.toList().also { tasks.clear() }.forEach { it.run() }
    }
}

object NightModeUtils {
    fun isNightMode(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

object TimeUtils {
    fun getTodayDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
