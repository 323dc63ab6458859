// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2.result;

public class GetUserInfoResult {
    public String portrait;
    public String secureMobile;
    public String secureEmail;
    public boolean isInitialPortrait;
}
