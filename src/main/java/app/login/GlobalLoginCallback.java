/*
 * Global account SDK callback registered by LoginHelper.init; logout defers to the base class and
 * the other two events are ignored.
 */
package app.login;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.callback.GlobalCallback;

public final class GlobalLoginCallback extends GlobalCallback {
	@Override
	public void onLoginStatusChange() {
	}

	@Override
	public void onLogoutSuccess(SapiAccount sapiAccount) {
		super.onLogoutSuccess(sapiAccount);
	}

	@Override
	public void onNeedInitPassSdk() {

	}
}
