package lib.platform.client.ui.screens.task.model

/**
 * A business group a new task can be assigned to.
 */
class BusinessItem(val id: String?, val name: String?)
