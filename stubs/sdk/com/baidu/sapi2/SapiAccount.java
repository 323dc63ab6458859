// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String displayname;
    public String bduss;
}
