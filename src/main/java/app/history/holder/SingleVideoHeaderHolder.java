/*
 * Bare holder for the single-video board's header row, which TaskDetailAdapter leaves unbound.
 */
package app.history.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SingleVideoHeaderHolder extends RecyclerView.ViewHolder {
    public SingleVideoHeaderHolder(@NonNull View itemView) {
        super(itemView);
    }
}
