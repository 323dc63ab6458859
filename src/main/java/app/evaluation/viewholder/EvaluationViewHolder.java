/*
 * Looks up the title, subtitle and button of an evaluation list item once, so an adapter can bind
 * them on each reuse without searching the view again.
 */
package app.evaluation.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class EvaluationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subTitleView;
    public Button actionButton;

    public EvaluationViewHolder(View itemView) {
        super(itemView);
        // These ids differ from the image item's ids, so each holder needs its own matching
        // layout.
        titleView = itemView.findViewById(R.id.evaluation_item_title);
        subTitleView = itemView.findViewById(R.id.evaluation_item_sub_title);
        actionButton = itemView.findViewById(R.id.evaluation_item_btn);
    }
}
