// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2;

public class SapiWebView {
    public static final String EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER = "extra_support_overseas_phone_number";
}
