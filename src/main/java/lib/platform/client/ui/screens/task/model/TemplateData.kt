package lib.platform.client.ui.screens.task.model

/**
 * The templates and business groups a task can be created with.
 */
class TemplateData(val items: List<TemplateItem>?, val businessItems: List<BusinessItem>?)
