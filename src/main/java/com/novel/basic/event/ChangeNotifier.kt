/*
 * Process-wide broadcaster: each listener is kept once, in the order added, and hears every later
 * change; delivery walks a copy, so listeners added during it wait.
 */
package com.novel.basic.event

object ChangeNotifier {
    private val listeners = LinkedHashSet<OnChangeListener>()

    fun getInstance() = this

    fun addListener(listener: OnChangeListener) {
        listeners.add(listener)
    }

    fun notifyChange(change: Change) {
        listeners.toList().forEach { it.onChanged(change) }
    }

    interface OnChangeListener {
        fun onChanged(change: Change)
    }

    class Change
}
