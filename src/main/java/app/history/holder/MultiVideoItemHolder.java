package app.history.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

/**
 * One multi-video row. Both buttons open the comparison screen, passing the item's video A and
 * video B. Each id must exist in the item layout, or its field stays null.
 */
public class MultiVideoItemHolder extends RecyclerView.ViewHolder {

    public RelativeLayout detailLayout;
    public TextView orderText;
    public TextView scoreText;
    public View contrastButton;
    public View testButton;

    public MultiVideoItemHolder(@NonNull View itemView) {
        super(itemView);

        detailLayout = itemView.findViewById(R.id.history_detail_layout);
        orderText = itemView.findViewById(R.id.history_detail_order);
        scoreText = itemView.findViewById(R.id.history_detail_score);
        contrastButton = itemView.findViewById(R.id.history_detail_video_contrast);
        testButton = itemView.findViewById(R.id.history_detail_video_test);
    }
}
