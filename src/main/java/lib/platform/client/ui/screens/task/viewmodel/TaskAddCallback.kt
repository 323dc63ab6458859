package lib.platform.client.ui.screens.task.viewmodel

import app.core.AppGlobals
import app.net.http.result.JsonCallback
import com.baidu.lingjing.app.R
import org.json.JSONObject

/**
 * Handles the answer of appAddTask: on success the screen is told to leave, and in every case a
 * message says how it went (the server's message when it refused the task).
 */
class TaskAddCallback(private val model: TaskCreateViewModel) : JsonCallback {

    override fun onJsonResult(json: JSONObject?) {
        if (json != null && json.optInt("errno", -1) == 0) {
            model.toastMessage.value = AppGlobals.context.getString(R.string.task_create_success)
            model.refreshEvent.value = Unit
        } else {
            val message = json?.optString("errmsg")
            model.toastMessage.value = if (message.isNullOrEmpty()) AppGlobals.context.getString(R.string.data_error) else message
        }
    }

    override fun onError(err: String?) {
        model.toastMessage.value = err ?: AppGlobals.context.getString(R.string.data_error)
    }
}
