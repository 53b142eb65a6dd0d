/*
 * Adds an interval to today's read time, first resetting it to 0 on a new date; 5 stored for an
 * older date plus 60000 gives 60000.
 */
package com.novel.reader

import com.lanlatra.novel.sharebean.ReaderInfo
import com.novel.basic.util.TimeUtils

object ReaderTimeUtils {
    fun addReadTime(info: ReaderInfo, interval: Long) {
        val today = TimeUtils.getTodayDate()
        if (info.date != today) {
            info.date = today
            info.readTime = 0
        }
        info.readTime += interval
    }
}
