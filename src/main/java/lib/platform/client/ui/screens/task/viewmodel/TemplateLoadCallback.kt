/*
 * Turns a template answer into TemplateData on the view model. Each object in data.rows becomes a
 * TemplateItem, and each object in data.business_groups becomes a BusinessItem. A missing data
 * object, missing rows or a nonzero errno post null instead, and so does a request error.
 */
package lib.platform.client.ui.screens.task.viewmodel

import app.net.http.result.JsonCallback
import lib.platform.client.ui.screens.task.model.BusinessItem
import lib.platform.client.ui.screens.task.model.TemplateData
import lib.platform.client.ui.screens.task.model.TemplateItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Puts the answer of getTaskTemplate (data.rows and data.business_groups) into the view model;
 * a failed request or an answer without rows gives null.
 */
class TemplateLoadCallback(private val model: TaskCreateViewModel) : JsonCallback {

    override fun onJsonResult(json: JSONObject?) {
        val data = json?.optJSONObject("data")
        val rows = data?.optJSONArray("rows")
        // optInt gives 0 when errno is absent, so an answer that has rows but no errno counts as a
        // success.
        if (data == null || rows == null || json.optInt("errno") != 0) {
            model.templateLiveData.value = null
            return
        }
        // optString gives an empty string for a missing id or name, so the items never hold null
        // from here.
        val items = objects(rows).map { TemplateItem(it.optString("id"), it.optString("name")) }
        val groups = data.optJSONArray("business_groups")
        // When business_groups is missing, the result is an empty list, not null. Only missing
        // rows make the load fail.
        val businessItems = if (groups == null) emptyList() else objects(groups).map {
            BusinessItem(it.optString("id"), it.optString("name"))
        }
        model.templateLiveData.value = TemplateData(items, businessItems)
    }

    override fun onError(err: String?) {
        model.templateLiveData.value = null
    }

    private fun objects(array: JSONArray): List<JSONObject> =
        (0 until array.length()).mapNotNull { array.optJSONObject(it) }
}
