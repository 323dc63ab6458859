package lib.platform.client.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.baidu.lingjing.app.R

/**
 * A dialog on the given layout, which has a title, a message and a cancel and a confirm button
 * (ids view_dialog_title, view_dialog_message, view_dialog_left, view_dialog_right). Each button
 * runs its listener with this dialog and the button.
 */
class EvaluationDialog(context: Context, @LayoutRes layoutId: Int) : Dialog(context) {

    val titleView: TextView?

    private val contentView: TextView?
    private val cancelButton: TextView?
    private val confirmButton: TextView?

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        titleView = findViewById(R.id.view_dialog_title)
        contentView = findViewById(R.id.view_dialog_message)
        cancelButton = findViewById(R.id.view_dialog_left)
        confirmButton = findViewById(R.id.view_dialog_right)
    }

    fun setContent(content: String) {
        contentView?.text = content
    }

    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }

    fun setCancelButton(text: String, listener: (EvaluationDialog, View) -> Unit) {
        cancelButton?.text = text
        cancelButton?.setOnClickListener { listener(this, it) }
    }

    fun setConfirmButton(text: String, listener: (EvaluationDialog, View) -> Unit) {
        confirmButton?.text = text
        confirmButton?.setOnClickListener { listener(this, it) }
    }
}
