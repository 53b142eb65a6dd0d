/*
 * Fetches update info and index data from AppConfig's base URL, marks bulletins read, and passes
 * results to the two views. Each call starts its own thread, so results may come back in any
 * order, and each result is posted to the main looper before its callback runs. Any exception,
 * from connecting to parsing, turns the result into null, so a callback still runs and learns
 * success from it != null.
 */
package com.novel.modules.index.home.presenter

import android.os.Handler
import android.os.Looper
import com.lanlatra.novel.modules.index.bean.BulletinBean
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean
import com.lanlatra.repository.bean.AppConfig
import com.novel.modules.index.home.contract.MainView
import com.novel.modules.index.home.contract.UpdateView
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class MainPresenter(private val mainView: MainView, private val updateView: UpdateView) {
    private val handler = Handler(Looper.getMainLooper())

    fun checkUpdate(type: Int, versionName: String) = request("app/update?type=$type&version=$versionName", "GET", {
        UpdateBean(it.getInt("type"), it.getBoolean("needUpdate"), it.getBoolean("force"), it.getString("content"), it.getString("downloadUrl"))
    }) { updateView.onUpdateChecked(it, it != null) }

    fun loadData() = request("index", "GET", { json ->
        val bulletin = json.optJSONObject("bulletin")?.let { BulletinBean(it.getInt("id"), it.getString("title"), it.getString("content")) }
        val readTotal = json.getJSONObject("readTotal")
        Triple(bulletin, json.getInt("gender"), ReadToTalBean(readTotal.getLong("interval"), readTotal.getLong("total")))
    }) {
        mainView.showBulletin(it?.first, it != null)
        mainView.onGenderChanged(it?.second ?: 0, it != null)
        mainView.onReadTotalChanged(it?.third ?: ReadToTalBean(0, 0), it != null)
    }

    /**
     * The parse ignores the body but still needs it to be valid JSON; the outcome is dropped.
     */
    fun readBulletin(id: Int) = request("bulletin/read?id=$id", "POST", {}) {}

    private fun <T> request(path: String, method: String, parse: (JSONObject) -> T, deliver: (T?) -> Unit) {
        Thread {
            val result = try {
                val connection = URL(AppConfig.getAppConfig().baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = method
                parse(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } catch (e: Exception) {
                null
            }
            handler.post { deliver(result) }
        }.start()
    }
}
