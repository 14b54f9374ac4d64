package app.core;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultProgressEvent;

/** Receives a response as it arrives: chunk by chunk, or as one stream. */
public interface ProgressCallback {
    void onDataReceived(DefaultProgressEvent event) throws RemoteException;

    void onInputStreamGet(StreamWriter stream) throws RemoteException;
}
