/*
 * Bare holder for the image board's header row; TaskDetailAdapter binds nothing to it.
 */
package app.history.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHeaderHolder extends RecyclerView.ViewHolder {

    public ImageHeaderHolder(@NonNull View itemView) {
        super(itemView);
    }
}
