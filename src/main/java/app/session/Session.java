/*
 * Holds the signed-in user's profile as a lazily created singleton and keeps it in step with the
 * account SDK. Construction restores the cached portrait and then calls refresh, which waits for
 * SDK init, reads uid and display name, and, once the network has been seen connected, either
 * fetches user info or records a logged-out state. Results come back through a LoginCallback that
 * fills these fields, fires loginListener and stores the login flag and portrait under
 * base_shared.
 */
package app.session;

import app.login.LoginHelper;
import app.login.LoginHelper.LoginCallback;
import app.login.LoginListener;
import app.login.UserInfoCallback;
import app.settings.AppSettings;
import app.sapi.util.SapiUtils;
import base.util.BaseUtils;
import app.storage2.SharedPrefsUtil;

import com.baidu.lingjing.app.application.HkApplication;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 登陆态记录类
 */
public class Session extends  BaseSession {

	/**
	 * Double-checked locking; volatile so other threads see a fully built Session.
	 */
	public static volatile Session instance;
	public String portrait;
	public String uid;
	public String mobile;
	public String email;
	public String displayName;
	public LoginListener loginListener;

	public static Session getInstance() {
		if (null == instance) {
			synchronized (Session.class) {
				if (null == instance) {
					instance = new Session();
				}
			}
		}
		return instance;
	}

	public void refresh() {
		LoginHelper.waitForInit();

		uid = SapiAccountManager.getInstance().getSession("uid");
		LoginHelper.waitForInit();
		displayName = SapiAccountManager.getInstance().getSession("displayname");
		// 标志位只计算一次，为 true 后不再重新判断
		AppSettings settings = AppSettings.Holder.instance;
		boolean netEnabled;
		synchronized (settings) {
			if (!settings.netEnabled) {
				settings.netEnabled = SapiUtils.isNetworkConnected(HkApplication.instance);
			}
			netEnabled = settings.netEnabled;
		}
		// With no network ever seen, refresh stops after reading uid and display name, leaving the
		// stored login flag unchanged.
		if (!netEnabled) {
			return;
		}
		LoginCallback callback = new LoginCallback() {
			@Override
			public void onSuccess(String portrait, String mobile, String email) {
				Session.this.portrait = portrait;
				Session.this.mobile = mobile;
				Session.this.email = email;
				if (loginListener != null) {
					loginListener.loginSuccess();
				}
				SharedPrefsUtil.putString("base_shared", "user_login", "true");
				SharedPrefsUtil.putString("base_shared", "user_login_icon", Session.this.portrait);
			}

			@Override
			public void onFailure() {
				SharedPrefsUtil.putString("base_shared", "user_login", "false");
			}
		};
		if (LoginHelper.isLoggedIn()) {
			// 已登录则获取用户信息
			try {
				SapiAccount session = SapiAccountManager.getInstance().getSession();
				SapiAccountManager.getInstance().getAccountService()
						.getUserInfo(new UserInfoCallback(callback), session.bduss);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while starting the fetch, including a null session, is reported as a
				// failed login.
				callback.onFailure();
			}
		} else {
			// 未登录
			LoginHelper.portrait = LoginHelper.mobile = LoginHelper.email = "";
			// The logged-out state goes through onFailure, so the listener does not fire and
			// user_login becomes "false".
			callback.onFailure();
		}
	}

	/**
	 * Forgets the signed-in user, here and in the stored login flag.
	 */
	public void logout() {
		uid = displayName = portrait = mobile = email = null;
		SharedPrefsUtil.putString("base_shared", "user_login", "false");
	}

	public Session() {
		// The cached portrait is used until refresh replaces it, and is read only when the stored
		// flag is exactly "true".
		if ("true".equals(BaseUtils.getString("user_login", "false"))) {
			portrait = BaseUtils.getString("user_login_icon", "");
		}
		refresh();
	}
}
