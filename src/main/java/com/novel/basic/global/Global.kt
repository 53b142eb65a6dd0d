/*
 * Process-wide map holding one value per class; get gives null before any put.
 */
package com.novel.basic.global

object Global {
    private val values = HashMap<Class<*>, Any>()

    fun getInstance() = this

    fun <T : Any> get(type: Class<T>): T? = type.cast(values[type])

    fun <T : Any> put(type: Class<T>, value: T) {
        values[type] = value
    }
}
