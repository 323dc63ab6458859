/*
 * Shows the business groups as checkboxes. The set of checked groups lives in the adapter, not in
 * the views, so recycled rows are checked again from that set on every bind. Each tap updates the
 * set and then calls onChange. selectedItems works out the current choice by filtering the list
 * that is shown.
 */
package lib.platform.client.ui.screens.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.baidu.lingjing.app.R
import lib.platform.client.ui.screens.task.model.BusinessItem

/**
 * The business groups, each one checked or not; onChange runs after every check or uncheck.
 */
class BusinessAdapter(private val onChange: () -> Unit) : RecyclerView.Adapter<BusinessAdapter.Holder>() {

    var businessItems: List<BusinessItem>? = null

    /**
     * BusinessItem does not override equals, so a group is checked only as that exact instance. A
     * freshly loaded list starts unchecked even when the ids are the same. Groups that are no
     * longer shown stay in the set, but selectedItems filters them out.
     */
    private val checked = HashSet<BusinessItem>()

    // The checked groups among the shown ones, in list order.
    val selectedItems: List<BusinessItem>
        get() = businessItems.orEmpty().filter { it in checked }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_business_group, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItemCount returns 0 while businessItems is null, so a bind only happens once a list
        // has been set.
        val item = businessItems!![position]
        holder.checkBox.text = item.name
        holder.checkBox.isChecked = item in checked
        holder.checkBox.setOnClickListener {
            // By the time this runs, the click has already toggled the checkbox, so its new state
            // decides whether the item is added or removed.
            if (holder.checkBox.isChecked) checked.add(item) else checked.remove(item)
            onChange()
        }
    }

    override fun getItemCount(): Int = businessItems?.size ?: 0

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.business_item_check)
    }
}
