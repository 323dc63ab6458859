package lib.core.module.eval.audio.viewmodel

import androidx.lifecycle.MutableLiveData
import app.evaluation.model.EvaluationData
import app.evaluation.model.EvaluationParser
import app.net.http.result.JsonCallback
import org.json.JSONObject

/**
 * Parses an item answer into the view model's live data (submitLiveData unless told otherwise);
 * a failed request gives null.
 */
class EvaluateCallback(
    viewModel: EvaluationViewModel,
    private val target: MutableLiveData<EvaluationData?> = viewModel.submitLiveData
) : JsonCallback {
    override fun onJsonResult(json: JSONObject) {
        target.value = EvaluationParser().parse(json)
    }

    override fun onError(err: String) {
        target.value = null
    }
}
