/*
 * Loads the next history page when the list comes to rest at its end. On an idle scroll state, if
 * the last visible position is the adapter's final item and fragment.hasMore is set, it increments
 * fragment.pageNumber and calls loadHistory. The paging state lives on the fragment, which this
 * listener reads and writes directly.
 */
package app.ui.detail.history;

import androidx.recyclerview.widget.RecyclerView;

import app.sapi.util.SapiUtils;

import com.baidu.lingjing.app.ui.history.HistoryFragment;

public class HistoryScrollListener extends RecyclerView.OnScrollListener {

    public final HistoryFragment fragment;

    public HistoryScrollListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastIndex = SapiUtils.findLastVisibleItemPosition(fragment.layoutManager);
            // Converts the 0-based position into a count. For example, position 19 becomes 20 and
            // matches when fragment.adapter.getItemCount() returns 20.
            lastIndex += 1;

            if (fragment.hasMore && fragment.adapter.getItemCount() == lastIndex) {
                fragment.pageNumber += 1;
                fragment.loadHistory();
            }
        }
    }
}
