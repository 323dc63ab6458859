/*
 * Binds each title to a checkable row. A tap stores the tapped row as selectedPosition, rebinds
 * every row so that only that row shows checked, and passes the matching entry of scores to the
 * listener with isCheck true. The two lists are read by the same index, so scores needs at least
 * as many entries as titles.
 */
package lib.core.module.eval.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.lingjing.app.R

/**
 * The score options: titles[i] stands for scores[i]. A tap checks that option alone and reports
 * its score.
 */
class AudioEvalAdapter(
    private val titles: List<String>,
    private val scores: List<Int>,
    private val listener: ScoreSelectListener
) : RecyclerView.Adapter<AudioEvalAdapter.ViewHolder>() {

    /** The checked option, -1 for none. */
    var selectedPosition: Int = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkView: CheckedTextView? = itemView.findViewById(R.id.audio_eval_option)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_eval_option, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.checkView?.text = titles[position]
        holder.checkView?.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            // Reads the holder's current position at tap time rather than the bound one, and
            // ignores taps while the row has no position.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedPosition = index
            // Rebinding all rows is what unchecks the row that was checked before.
            notifyDataSetChanged()
            listener.onScoreSelected(scores[index], true)
        }
    }

    override fun getItemCount(): Int = titles.size
}
