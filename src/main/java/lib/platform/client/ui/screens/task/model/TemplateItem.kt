package lib.platform.client.ui.screens.task.model

/**
 * A task template (record type) the user can create a task from.
 */
class TemplateItem(val id: String?, val name: String?)
