/*
 * Wraps a list item view for a RecyclerView without looking up any child views.
 */
package app.evaluation.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EvaluationEmptyViewHolder extends RecyclerView.ViewHolder {
    public EvaluationEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
