/*
 * Click handler for a row at a known position: when the adapter has a listener, it turns hot
 * matching off and passes that position and address to the listener, cast to AddressItem.
 * DefaultClickListener sets the flag the other way and passes -1.
 */
package address.list;

import android.view.View;

import com.baidu.sapi2.ecommerce.result.AddressBean;

import sdk.core.ui.address.view.pager.AddressItem;

public class IndexedClickListener implements View.OnClickListener {
    public final AddressBean address;

    public final AddressSelectorAdapter adapter;

    public final int position;

    public IndexedClickListener(AddressSelectorAdapter adapter, int position, AddressBean address) {
        this.adapter = adapter;
        this.position = position;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.hotMatchEnabled = false;
            ((AddressItem) this.adapter.listener).selectAddress(this.position, this.address);
        }
    }
}
