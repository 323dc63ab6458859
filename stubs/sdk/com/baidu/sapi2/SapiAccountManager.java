// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    /**
     * The configuration the SDK was set up with; null until it is initialised.
     */
    public SapiConfiguration configuration;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }
}
