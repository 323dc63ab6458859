package lib.core.module.eval.audio.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.evaluation.model.EvaluationData
import app.login.LoginHelper
import app.net.client.HttpClient
import app.session.Session

/**
 * The audio screen's items: evaluationLiveData gets the item a task starts at, submitLiveData the
 * item the server answers a verdict with. Either gets null when the server could not be asked.
 */
class EvaluationViewModel : ViewModel() {
    val evaluationLiveData = MutableLiveData<EvaluationData?>()
    val submitLiveData = MutableLiveData<EvaluationData?>()

    fun loadEvaluation(taskId: String?) {
        val url = "https://eval.example/mvideoamis/clarity/api/startAppEvaluate?"
        val params = HashMap<String, String?>()
        params["&user_name="] = Session.getInstance().displayName
        params["&BDUSS="] = LoginHelper.getBduss()
        params["&task_id="] = taskId
        HttpClient.request(url, params, EvaluateCallback(this, evaluationLiveData))
    }
}
