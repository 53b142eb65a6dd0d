/*
 * Callbacks the presenter invokes on the main thread; success is false when the request or parsing
 * failed, and the value is then null or a zero default.
 */
package com.novel.modules.index.home.contract

import com.lanlatra.novel.modules.index.bean.BulletinBean
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean

interface MainView {
    fun showBulletin(bulletinBean: BulletinBean?, isSuccess: Boolean)
    fun onGenderChanged(new: Int, success: Boolean)
    fun onReadTotalChanged(readToTalBean: ReadToTalBean, success: Boolean)
}

interface UpdateView {
    fun onUpdateChecked(bean: UpdateBean?, success: Boolean)
}
