/*
 * Looks up the views of one image row once, when the holder is created, so TaskDetailAdapter can
 * fill them on each bind.
 */
package app.history.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class ImageItemHolder extends RecyclerView.ViewHolder {

    public RelativeLayout detailLayout;
    public TextView orderText;
    public TextView scoreText;
    public View titleView;

    public ImageItemHolder(@NonNull View itemView) {
        super(itemView);

        detailLayout = itemView.findViewById(R.id.image_detail_layout);
        orderText = itemView.findViewById(R.id.image_detail_order);
        // The score view uses the same id as in the video item layouts, so getScoreText's label
        // goes to the matching view in each.
        scoreText = itemView.findViewById(R.id.history_detail_score);
        titleView = itemView.findViewById(R.id.image_detail_title);
    }
}
