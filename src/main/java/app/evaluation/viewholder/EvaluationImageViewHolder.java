/*
 * Looks up the title, subtitle and button of an evaluation image list item once, so an adapter can
 * bind them on each reuse without searching the view again.
 */
package app.evaluation.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class EvaluationImageViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subTitleView;
    public Button actionButton;

    public EvaluationImageViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, so any of these fields
        // may be null.
        titleView = itemView.findViewById(R.id.evaluation_image_item_title);
        subTitleView = itemView.findViewById(R.id.evaluation_image_item_sub_title);
        actionButton = itemView.findViewById(R.id.evaluation_image_item_btn);
    }
}
