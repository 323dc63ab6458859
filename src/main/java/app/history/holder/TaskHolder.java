/*
 * Holds the views of one task row in the history list and makes its arrow image act as the row:
 * the arrow's click is forwarded to the row layout, whose listener TaskListAdapter sets on each
 * bind.
 */
package app.history.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lingjing.app.R;

public class TaskHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout itemLayout;
    public TextView titleText;
    public ImageView enterImage;
    public View segView;

    public TaskHolder(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.fragment_history_item);
        titleText = itemView.findViewById(R.id.fragment_history_item_title);
        enterImage = itemView.findViewById(R.id.fragment_history_item_enter);
        segView = itemView.findViewById(R.id.fragment_history_item_seg);
        // The holder itself is the arrow's listener, so the arrow view must exist in the inflated
        // layout or this call throws.
        enterImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The arrow opens the detail page as a tap on the row does.
        itemLayout.performClick();
    }
}
