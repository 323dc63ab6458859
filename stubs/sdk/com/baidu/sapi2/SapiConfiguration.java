// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.Switch;

/**
 * The stand-in signs in without a server, so the product line keys, domain and page options the
 * app sets are taken and not used.
 */
public class SapiConfiguration {
    public Context context;
    public boolean isDarkMode;
    public boolean isNightMode;

    public Context getContext() {
        return context;
    }

    public static class SmsLoginConfig {
        public SmsLoginConfig(Switch a, Switch b, Switch c, Switch d, Switch e) {
        }
    }

    public static class Builder {
        private final SapiConfiguration configuration = new SapiConfiguration();

        public Builder(Context context) {
            configuration.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder syncOneKeyLoginInfo(boolean sync) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            return this;
        }

        public Builder showRegLink(boolean show) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder showBottomBack(boolean show) {
            return this;
        }

        public Builder setShowCloseBtn(boolean show) {
            return this;
        }

        public Builder customActionBar(boolean custom) {
            return this;
        }

        public Builder setAgreeDangerousProtocol(boolean agree) {
            return this;
        }

        public SapiConfiguration build() {
            return configuration;
        }
    }
}
