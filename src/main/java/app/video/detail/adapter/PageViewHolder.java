/*
 * Base holder for VideoPageAdapter pages; it adds nothing to RecyclerView.ViewHolder.
 */
package app.video.detail.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页Holder
 */
public class PageViewHolder extends RecyclerView.ViewHolder {

    public PageViewHolder(View view) {
        super(view);
    }
}
