/*
 * Receives one account lookup's result, which may be null, or an error code with a message.
 */
package cn.dradaria.accountsdk.fullclient;

import android.os.RemoteException;

public interface GetAccountInfoFuseListener {

    void onComplete(SystemAccountInfoFuse info) throws RemoteException;

	void onException(int errorCode,String errorMessage);
}
