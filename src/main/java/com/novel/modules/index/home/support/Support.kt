/*
 * Reads the mask-mode flag from the "app" preferences, false when unset, and asks for the
 * notification permission when told something changed.
 */
package com.novel.modules.index.home.support

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.core.ext.ContextHolder

object MaskConfig {
    fun isMaskMode() = ContextHolder.getContext().getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("mask_mode", false)
}

class PermissionRequester(private val activity: Activity) {
    fun request(changed: Boolean): Boolean {
        // The result is false only when it asked; with changed false it is true without any check.
        if (changed && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            return false
        }
        return true
    }
}
