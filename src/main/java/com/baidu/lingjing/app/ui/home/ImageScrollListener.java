/*
 * Watches a fragment's list and, each time scrolling comes to rest, compares the adapter's row
 * count with the last visible position plus one. When the two match and the fragment's hasMore
 * flag is set, it raises the fragment's pageNumber and then calls its loadTasks. It keeps no state
 * of its own and reads the fragment's layoutManager and adapter at every stop.
 */
package com.baidu.lingjing.app.ui.home;

import androidx.recyclerview.widget.RecyclerView;

import app.sapi.util.SapiUtils;

/**
 * Loads the next page of EvaluationImageTaskFragment once the list comes to rest on its last row.
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener {

    public final EvaluationImageTaskFragment fragment;

    public ImageScrollListener(EvaluationImageTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checks happen only when scrolling stops, not on every scrolled frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Adding one turns the last visible position into a count: with 20 rows and position 19
        // visible, 20 equals getItemCount and the next page is asked for.
        int lastVisibleCount = SapiUtils.findLastVisibleItemPosition(fragment.layoutManager) + 1;
        if (fragment.hasMore && fragment.adapter.getItemCount() == lastVisibleCount) {
            fragment.pageNumber++;
            fragment.loadTasks();
        }
    }
}
