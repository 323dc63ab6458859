/*
 * Shows a cancelable list dialog backed by the inner adapter TypeListState. Callers fill
 * state.items and state.selectedIndex. Tapping a row passes that row's position to onSelect and
 * then dismisses the dialog. The adapter is an inner class so that its row listeners can reach the
 * dialog's onSelect and dismiss().
 */
package lib.platform.client.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.lingjing.app.R

/**
 * A list of names with the current one highlighted; choosing a row reports its position to
 * onSelect and closes the dialog.
 */
class TypePickerDialog(context: Context) : Dialog(context) {

    var onSelect: ((Int) -> Unit)? = null

    /**
     * items and selectedIndex are plain properties with no change notification. If they are
     * changed after the list is shown, the adapter must be notified before the rows redraw.
     */
    val state = TypeListState()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_type_layout, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.type_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = state
        setContentView(contentView)
        setCancelable(true)
    }

    inner class TypeListState : RecyclerView.Adapter<TypeHolder>() {
        var items: Array<String> = emptyArray()

        // -1 highlights no row.
        var selectedIndex: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_change_type_item, parent, false)
            return TypeHolder(view)
        }

        override fun onBindViewHolder(holder: TypeHolder, position: Int) {
            // Holders are reused, so every bind sets both the color and the icon state. For
            // example, with selectedIndex 2, row 2 gets red text and a visible icon, and every
            // other row gets black text and no icon.
            val selected = position == selectedIndex
            holder.label.text = items[position]
            holder.label.setTextColor(if (selected) Color.RED else Color.BLACK)
            holder.icon.visibility = if (selected) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // The position is read when the row is clicked, not taken from the bind, so it
                // still holds if rows have moved since binding.
                onSelect?.invoke(holder.adapterPosition)
                dismiss()
            }
        }

        override fun getItemCount(): Int = items.size
    }

    class TypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tv)
        val icon: View = itemView.findViewById(R.id.icon)
    }
}
