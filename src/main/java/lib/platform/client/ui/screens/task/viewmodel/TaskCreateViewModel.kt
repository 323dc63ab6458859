package lib.platform.client.ui.screens.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import lib.platform.client.ui.screens.task.model.TemplateData

/**
 * State of the create-task screen: the loaded templates (null when loading failed), a signal
 * that the task was created, and messages to show.
 */
class TaskCreateViewModel : ViewModel() {
    val templateLiveData = MutableLiveData<TemplateData?>()
    val refreshEvent = MutableLiveData<Unit>()
    val toastMessage = MutableLiveData<String>()
}
