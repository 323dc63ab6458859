/*
 * Lets the user create a task by picking a type, entering a link and choosing business groups,
 * then sending them to the add-task endpoint. onCreate asks for task templates through the view
 * model. onCreateView observes the view model's template data to fill the business-group list, its
 * refresh signal to navigate back, and its toast messages. Every input change runs
 * updateCommitButton, which enables the confirm button only when all three inputs are filled.
 * onResume hides the host's bottom navigation and title bar, and onDestroyView shows them again.
 */
package com.baidu.lingjing.app.ui.home

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.client.HttpClient
import app.sapi.util.SapiUtils
import lib.platform.client.ui.screens.base.BaseFragment
import lib.platform.client.ui.screens.task.adapter.BusinessAdapter
import lib.platform.client.ui.screens.task.model.TemplateData
import lib.platform.client.ui.screens.task.model.TemplateItem
import lib.platform.client.ui.screens.task.viewmodel.TaskAddCallback
import lib.platform.client.ui.screens.task.viewmodel.TaskCreateViewModel
import lib.platform.client.ui.screens.task.viewmodel.TemplateLoadCallback
import lib.platform.client.common.dialog.EvaluationDialog
import lib.platform.client.common.dialog.TypePickerDialog
import app.session.Session
import app.login.LoginHelper
import app.sapi.util.ToastUtils
import com.baidu.lingjing.app.R

/**
 * 创建任务页面
 */
class CreateTaskFragment : BaseFragment() {

    /**
     * Set once in onCreate. Every later use goes through a null-safe call, so requests and
     * observers are skipped while it is null.
     */
    private var viewModel: TaskCreateViewModel? = null

    // 返回
    private lateinit var backIv: ImageView

    // 选择类型
    private lateinit var selectTypeTv: TextView

    // 输入贴片地址
    private lateinit var taskLinkInputEdit: EditText

    // 选择业务组
    private lateinit var businessListRv: RecyclerView

    // 确认按钮
    private lateinit var commitBtn: Button

    // 退出提示弹框
    private var tipDialog: EvaluationDialog? = null

    // 业务组列表适配器
    private var businessAdapter: BusinessAdapter? = null

    // 选择记录类型弹框
    private var typePickerDialog: TypePickerDialog? = null

    // 当前的选中的索引
    private var selectedIndex: Int = -1

    // 模板数据
    private var selectedTemplate: TemplateItem? = null


    // 创建任务
    private  fun submitTask(fragment: CreateTaskFragment, view: View) {
        // 记录类型 id
        val templateID = fragment.selectedTemplate?.id

        // 贴片地址
        val csvUrl = fragment.taskLinkInputEdit.text?.toString()

        // 业务组列表 id 列表
        val businessGroup = fragment.businessAdapter?.selectedItems?.joinToString(",") {
            // A group with a null id becomes an empty entry: ids "a", null, "c" join to "a,,c",
            // which is not blank and still passes the check below.
            it.id ?: ""
        }

        // If any of the three values is null or blank, the click silently does nothing. The
        // non-null assertions below depend on this check.
        if (templateID.isNullOrBlank().not() && csvUrl.isNullOrBlank().not() && businessGroup.isNullOrBlank().not()) {
            fragment.viewModel?.let { model ->
                val url = "https://api.example/mvideoamis/clarity/" + "api/appAddTask?"
                // 参数键已带上查询串的分隔符
                val params: HashMap<String, String> = LinkedHashMap()
                // LinkedHashMap keeps insertion order, so user_id comes first; it is the only key
                // without a leading & separator.
                params["user_id="] = Session.getInstance().uid
                params["&user_name="] = Session.getInstance().displayName
                params["&task_template_id="] = templateID!!
                params["&business_group="] = businessGroup!!
                params["&csv_url="] = csvUrl!!
                params["&BDUSS="] = LoginHelper.getBduss()
                // The response goes to a TaskAddCallback built on the view model and is not
                // handled in this fragment.
                HttpClient.request(url, params, TaskAddCallback(model))
            }
        }
    }


    // 选择记录类型
    private fun onTemplateSelected(fragment: CreateTaskFragment, position: Int) {
        // Kept so the picker preselects this row the next time it opens.
        fragment.selectedIndex = position

        val items = fragment.viewModel?.templateLiveData?.value
        // getOrNull returns null for an out-of-range position or unloaded templates. The type text
        // is then cleared, and updateCommitButton disables the button.
        val templateItem = items?.items?.getOrNull(position)
        fragment.selectedTemplate = templateItem
        fragment.selectTypeTv.text = templateItem?.name

        // 更新提交按钮状态
        fragment.updateCommitButton()
    }

    // 模板数据更新
    private fun onTemplateDataChanged(fragment: CreateTaskFragment, templateData: TemplateData?) {
        // On null data only a toast is shown, and the business list keeps its previous items.
        if (templateData == null) {
            ToastUtils.showToast(fragment.getString(R.string.data_error))
            return
        }
        // The whole list is replaced, so the adapter is fully refreshed instead of updated item by
        // item.
        fragment.businessAdapter?.businessItems = templateData.businessItems
        fragment.businessAdapter?.notifyDataSetChanged()
    }

    // 选择记录类型
    private fun onSelectTypeClick(fragment: CreateTaskFragment, view: View) {
        // 展示选择记录类型弹框
        if (fragment.typePickerDialog == null) {
            // The dialog is built once and reused, so the window setup and select callback run
            // only on the first click. The height is 70% of the screen, so a 2000 px screen gives
            // 1400 px, and the dialog is anchored to the bottom.
            fragment.typePickerDialog = TypePickerDialog(fragment.requireContext())
            fragment.typePickerDialog?.window?.apply {
                val params = attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                val screenH = SapiUtils.getScreenHeight(fragment.typePickerDialog!!.context)
                params.height = (0.7f * screenH).toInt()
                attributes = params
                setGravity(Gravity.BOTTOM)
            }

            // The picked position indexes the same template list that supplied the names below.
            fragment.typePickerDialog?.onSelect = { position ->
                fragment.onTemplateSelected(fragment, position)
            }
        }

        // 更新数据
        fragment.viewModel?.templateLiveData?.value?.items?.let {
            // The picker is given only the template names.
            val dataList = it.mapNotNull { item ->
                item.name
            }.toTypedArray()

            fragment.typePickerDialog?.state?.selectedIndex = fragment.selectedIndex
            fragment.typePickerDialog?.state?.items = dataList
            fragment.typePickerDialog?.state?.notifyDataSetChanged()
            // The picker opens only after templates have loaded; before that the click does
            // nothing.
            fragment.typePickerDialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the template request below runs once per fragment instance
        // rather than each time the view is recreated.
        viewModel = ViewModelProvider(this).get(TaskCreateViewModel::class.java)
        // 拉取任务模板
        viewModel?.let { model ->
            val url = "https://api.example/mvideoamis/clarity/" + "api/getTaskTemplate?"
            val params: HashMap<String, String> = LinkedHashMap()
            params["user_id="] = Session.getInstance().uid
            params["&user_name="] = Session.getInstance().displayName
            params["&BDUSS="] = LoginHelper.getBduss()
            HttpClient.request(url, params, TemplateLoadCallback(model))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_create_task, container, false)

        val titleTv = rootView.findViewById<TextView>(R.id.tv_common_title_bar_title)
        titleTv.text = getString(R.string.task_create)

        // 选择任务类型
        val selectTypeItem = rootView.findViewById<ViewGroup>(R.id.task_create_select_template_type_item)
        // The other views are looked up after this listener is set. That is safe because the
        // handler only runs on a later click.
        selectTypeItem.setOnClickListener { onSelectTypeClick(this, it) }


        // 初始化控件
        backIv = rootView.findViewById(R.id.iv_common_title_bar_back)
        selectTypeTv = rootView.findViewById(R.id.task_create_select_template_type_tv)
        taskLinkInputEdit = rootView.findViewById(R.id.task_create_input_link_edit)
        businessListRv = rootView.findViewById(R.id.task_create_select_business_rv)
        commitBtn = rootView.findViewById(R.id.task_create_confirm_btn)

        backIv.setOnClickListener { onBackClick(this, it) }

        businessListRv.layoutManager = LinearLayoutManager(businessListRv.context)
        businessListRv.addItemDecoration(SpacingDecoration())

        // The adapter calls back whenever the selection changes, so ticking or unticking a group
        // re-checks the confirm button.
        businessAdapter = BusinessAdapter { onInputChanged(this) }
        businessListRv.adapter = businessAdapter

        // Starts disabled until updateCommitButton finds all inputs filled.
        commitBtn.isEnabled = false
        commitBtn.setOnClickListener { submitTask(this, it) }

        val edit = taskLinkInputEdit
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Only the final text matters, so the other two watcher methods are left empty.
            override fun afterTextChanged(editable: Editable?) {
                onInputChanged(this@CreateTaskFragment)
            }
        })

        // Tied to viewLifecycleOwner, so observers are dropped when the view is destroyed and
        // added again with the next view.
        viewModel?.let { viewModel ->
            viewModel.templateLiveData.observe(viewLifecycleOwner) { onTemplateDataChanged(this, it) }
            viewModel.refreshEvent.observe(viewLifecycleOwner) { onNavigateUpSignal(this, it) }
            viewModel.toastMessage.observe(viewLifecycleOwner) { showToast(it) }
        }

        // Built once per fragment. Its cancel button dismisses and navigates back, while confirm
        // only dismisses.
        if (context != null && tipDialog == null) {
            tipDialog = EvaluationDialog(requireContext(), R.layout.dialog_create_task_tip)
            tipDialog!!.titleView?.setText(R.string.create_task_tip_title)
            tipDialog!!.setContent(getString(R.string.create_task_tip_content))
            tipDialog!!.setGravity(Gravity.CENTER)
            tipDialog!!.setCancelButton(getString(R.string.cancel_creation)) { dialog, view -> onCancelClick(this, dialog, view) }
            tipDialog!!.setConfirmButton(getString(R.string.confirm_creation)) { dialog, view -> onConfirmClick(dialog, view) }
        }

        return rootView
    }

    /**
     * Checks the type text shown on screen rather than selectedTemplate, so a selection that
     * produced no name counts as empty.
     */
    fun updateCommitButton() {
        // 任务类型不为空
        val isTaskTypeNotBlank = selectTypeTv.text.isNullOrBlank().not()
        var isClickEnable = false

        if (isTaskTypeNotBlank) {
            // 如果任务类型和素材链接不为空,并且业务组选择列表不为空，按钮才可以点击
            isClickEnable = taskLinkInputEdit.text.isNullOrBlank().not()
                    && businessAdapter?.selectedItems.isNullOrEmpty().not()
        }

        // Called from text changes, business-group changes and template selection, so the button
        // always reflects the latest input.
        commitBtn.isEnabled = isClickEnable
    }

    // 导航返回
    private fun onNavigateUpSignal(fragment: CreateTaskFragment, unit: Unit) {
        // The Unit value carries no data; any emission navigates back.
        fragment.navigateBack()
    }

    private fun showToast(message: String) {
        ToastUtils.showToast(message)
    }

    private fun onCancelClick(fragment: CreateTaskFragment, dialog: EvaluationDialog, view: View) {
        dialog.dismiss()
        fragment.navigateBack()
    }

    private fun onConfirmClick(dialog: EvaluationDialog, view: View) {
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes what onResume hid, so other screens get their bars back when this view goes away.
        setBottomNavHidden(false)
        setTitleBarHidden(false)
    }

    private fun onInputChanged(fragment: CreateTaskFragment) {
        fragment.updateCommitButton()
    }

    private fun onBackClick(fragment: CreateTaskFragment, view: View) {
        fragment.navigateBack()
    }

    fun navigateBack() {
        // With no attached activity, nothing happens.
        activity?.let {
            // Looks up the controller of the activity's nav_host_fragment and goes up one
            // destination from there.
            val controller = Navigation.findNavController(it, R.id.nav_host_fragment)
            controller.navigateUp()
        }
    }


    override fun onResume() {
        super.onResume()
        // Run on every resume rather than once, so the bars stay hidden after returning from
        // another screen.
        setBottomNavHidden(true)
        setTitleBarHidden(true)
    }


    // 业务组列表项间距分割线
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With 3 items, positions 0 and 1 get an 18 dp bottom offset and position 2 gets none.
            val position = parent.getChildAdapterPosition(view)
            // No bottom spacing for the last item
            if (position != parent.adapter!!.itemCount - 1) {
                outRect.bottom = SapiUtils.dipToPx(18f)
            }
        }
    }
}
