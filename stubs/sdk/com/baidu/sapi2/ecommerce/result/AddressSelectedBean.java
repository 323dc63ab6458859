// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2.ecommerce.result;

public class AddressSelectedBean {
    public String countryId;
    public String countryName;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
    public String townId;
    public String townName;
}
