/*
 * Pager adapter over a list of AddressItem views; destroyItem removes the page view at a position,
 * which clampIndex first forces into the list's bounds.
 */
package address.list;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sdk.core.ui.address.view.pager.AddressItem;

public class AddressPagerAdapter extends PagerAdapter {
    public List<AddressItem> items;

    public AddressPagerAdapter(List<AddressItem> items) {
        this.items = items;
    }

    /* Keeps the position within the bounds of the item list. */
    public final int clampIndex(int index) {
        // A null list gives 0; otherwise negatives become 0 and positions past the end become
        // size-1, so 7 on a 3-item list gives 2, and an empty list gives -1.
        if (this.items == null)
            return 0;
        int clamped = index;
        if (index < 0)
            clamped = 0;
        index = clamped;
        if (clamped >= this.items.size())
            index = this.items.size() - 1;
        return index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        position = clampIndex(position);
        container.removeView(this.items.get(position));
    }
}
