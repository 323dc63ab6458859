package app.history.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

/**
 * One single-video row. titleView is its only tap target and opens the comparison screen with the
 * item's video A.
 */
public class SingleVideoItemHolder extends RecyclerView.ViewHolder {

    public RelativeLayout detailLayout;
    public TextView orderText;
    public TextView scoreText;
    public View titleView;

    public SingleVideoItemHolder(@NonNull View itemView) {
        super(itemView);

        detailLayout = itemView.findViewById(R.id.single_video_detail_layout);
        orderText = itemView.findViewById(R.id.single_video_detail_order);
        scoreText = itemView.findViewById(R.id.history_detail_score);
        titleView = itemView.findViewById(R.id.single_video_detail_video_title);
    }
}
