// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2.ecommerce.dto;

public class AddressManageDTO {
    public String tplse;
    public String tplt;
}
