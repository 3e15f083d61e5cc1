/*
 * Calls onLoadMore when scrolling stops with the last item completely visible after a scroll with
 * positive dy. onScrolled records the direction of the latest scroll step, and
 * onScrollStateChanged checks it once the state becomes idle. The loading flag starts true, so the
 * caller must call setLoading(false) after each page arrives, including the first, before
 * onLoadMore can fire again.
 */
package tw.com.belsanex.dadiuav.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean isSlidingUpward = false;
    private int previousTotal = 0;
    private boolean loading = true;

    @Override
    public void onScrollStateChanged(RecyclerView recycleView, int newState) {
        super.onScrollStateChanged(recycleView, newState);

        // Assumes a LinearLayoutManager; any other manager type fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();

            // With 20 items this fires only when position 19 is completely visible and loading is
            // false; setting loading to true blocks repeats until setLoading(false).
            if (!loading && lastCompletelyVisibleItemPosition == itemCount - 1 && isSlidingUpward) {
                loading = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recycleView, int dx, int dy) {
        super.onScrolled(recycleView, dx, dy);

        if (dy > 0) {
            //判斷UP
            isSlidingUpward = true;
        } else {
            //判斷DOWN
            isSlidingUpward = false;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void onLoadMore() {
        // Overridden to load the next page when the list is scrolled to the end
    }

}
