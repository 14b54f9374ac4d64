/*
 * Declares two callbacks: onStart, and onResult carrying a status flag, error id, AuthToken and
 * message.
 */
package app.core;

import com.torbedor.iReader.account.AuthToken;

public interface AuthCallback {
	public void onStart();

	public void onResult(boolean status, int errorId, AuthToken token, String message);
}
