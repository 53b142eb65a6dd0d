/*
 * Read-only data classes that MainPresenter fills from the parsed index and update responses.
 */
package com.lanlatra.novel.modules.index.bean

data class BulletinBean(val id: Int, val title: String, val content: String)

data class ReadToTalBean(val interval: Long, val total: Long)

data class UpdateBean(val type: Int, val isNeedUpdate: Boolean, val isForce: Boolean, val content: String, val downloadUrl: String)
