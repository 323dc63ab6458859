/*
 * Click handler that, when the adapter has a listener, turns hot matching on and passes its fixed
 * address with index -1; the listener is cast to AddressItem, so it must be one.
 */
package address.list;

import android.view.View;

import com.baidu.sapi2.ecommerce.result.AddressBean;

import sdk.core.ui.address.view.pager.AddressItem;

public class DefaultClickListener implements View.OnClickListener {
    public final AddressBean address;

    public final AddressSelectorAdapter adapter;

    public DefaultClickListener(AddressSelectorAdapter adapter, AddressBean address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.hotMatchEnabled = true;
            ((AddressItem) this.adapter.listener).selectAddress(-1, this.address);
        }
    }
}
