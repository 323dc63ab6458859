/*
 * Notified by Session when the user-info fetch after a login succeeds.
 */
package app.login;

/**
 * 登陆监听器
 */
public interface LoginListener {

	void loginSuccess();
}
