// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2.ecommerce;

import com.baidu.sapi2.ecommerce.dto.AddressManageDTO;

public class EcommerceRouter {
    private static final EcommerceRouter INSTANCE = new EcommerceRouter();

    /**
     * The address page's settings; null while no address page is open.
     */
    public AddressManageDTO addressManageDTO;

    public static EcommerceRouter getInstance() {
        return INSTANCE;
    }

    public AddressManageDTO getAddressManageDTO() {
        return addressManageDTO;
    }
}
