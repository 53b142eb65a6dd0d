/*
 * Reads this app's version name, giving empty text when the package info has none.
 */
package com.novel.modules.index.home.utils

import android.content.Context

object AppInfoUitls {
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
