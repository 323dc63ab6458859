/*
 * Starts the SMS web login and queues a success callback for it. Callbacks go into a shared list
 * that DefaultLoginListener drains after success and WebAuthCallback clears on failure, each under
 * the LoginLauncher class lock.
 */
package app.login;

import android.content.Context;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.dto.WebLoginDTO;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginLauncher {

	/**
	 * 存放登陆的回调列表
	 */
	public static List<SuccessCallback> successListeners;

	public static void launchLogin(Context context, SuccessCallback listener) {
		// A null context returns before the listener is queued.
		if(context == null){
			return;
		}

		synchronized (LoginLauncher.class) {
			if (successListeners == null) {
				successListeners = new CopyOnWriteArrayList<SuccessCallback>();
			}
			// The same listener is queued at most once even if login is launched repeatedly.
			if (!successListeners.contains(listener)) {
				successListeners.add(listener);
			}
		}

		SoftReference<Context> contextRef = new SoftReference<Context>(context);
		PassportSDK passportSDK = PassportSDK.getInstance();
		WebLoginDTO dto = new WebLoginDTO();
		dto.loginType = "extra_login_with_sms";
		dto.extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
		passportSDK.startLogin(context, new WebAuthCallback(contextRef), dto);
	}
}
