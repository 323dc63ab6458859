/*
 * Requests the next page of the image task list once scrolling comes to rest with the final row
 * visible, as long as the fragment still reports more pages.
 */
package app.evaluation.tips;

import androidx.recyclerview.widget.RecyclerView;

import app.sapi.util.SapiUtils;

/**
 * 评测列表滚动监听器，滚动到底部时加载下一页
 */
public class ImageListScrollListener extends RecyclerView.OnScrollListener {

    public final ImageListFragment fragment;

    public ImageListScrollListener(ImageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        // Adding one turns a zero-based position into a row count: with 10 rows and position 9
        // visible, the value is 10 and equals getItemCount().
        int lastVisibleItemPosition = SapiUtils.findLastVisibleItemPosition(fragment.layoutManager) + 1;

        if (fragment.hasMore && fragment.adapter.getItemCount() == lastVisibleItemPosition) {
            // page is raised before loadData so that the request carries the next page number.
            fragment.page++;
            fragment.loadData();
        }
    }
}
