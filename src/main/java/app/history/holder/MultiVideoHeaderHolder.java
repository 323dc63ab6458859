/*
 * Bare holder for the header row shared by the multi-video and video boards; nothing is bound to
 * it.
 */
package app.history.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MultiVideoHeaderHolder extends RecyclerView.ViewHolder {

    public MultiVideoHeaderHolder(@NonNull View itemView) {
        super(itemView);
    }
}
