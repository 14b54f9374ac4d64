/*
 * Brokers requests to the ZTE account service. sendRequest executes a request immediately when the
 * service is bound; otherwise it queues it and starts one bind. onServiceConnected stores the
 * service, links to its death and executes the queued requests in order. binderDied and disconnect
 * clear the service and queue, so the next sendRequest binds again.
 */
package cn.dradaria.accountsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.zx.AuthComp.IMyService;

/**
 * zte account tool class
 */
public class ZteServiceRequestHandler implements ServiceConnection,IBinder.DeathRecipient,DisconnectHandler {
    public final ConcurrentLinkedQueue<ZteServiceAsyncRequest> mWaitingQueue;
    public final Context mContext;
    /**
     * True only while a bind is pending, so repeated requests start just one bindService call.
     */
    public boolean mIsConnecting = false;
    public IMyService mService;
    public IBinder mBinder;
    /**
     * Checked for null before use in binderDied, because the constructor does not create a timer.
     */
    public DisconnectTimerTask mTimerTask;

    public ZteServiceRequestHandler(Context context) {
        mContext = context;
        mWaitingQueue = new ConcurrentLinkedQueue<>();
    }
    private synchronized void connect() {
        if (mService == null && !mIsConnecting) {
            mIsConnecting = true;
            mContext.bindService(createAccessIntent(), this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * @return the intent used to bind the zte account service
     */
    private Intent createAccessIntent() {
        // An implicit action plus setPackage pins the bind to the ZTE package.
        Intent intent = new Intent("org.zx.AuthComp.IMyService");
        intent.setPackage("org.zx.AuthComp");

        return intent;
    }

    private void handleWaitingQueue() {
        ZteServiceAsyncRequest request;
        while ((request = mWaitingQueue.poll()) != null) {
            // Each queued request is a separate AsyncTask and runs once when executed.
            request.execute(mService);
        }
    }

    private boolean isConnected() {
        if(mService != null) {
            return true;
        }
        return false;
    }
    /**
     * reset the connection state when the remote service dies
     */
    @Override
    public void binderDied() {
        SDKLogUtils.d("binderDied");
        mService = null;
        mIsConnecting = false;
        // Queued requests are discarded and their listeners are not called.
        mWaitingQueue.clear();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    @Override
    public synchronized void disconnect() {
        SDKLogUtils.d("disconnect");
        if (mService != null) {
            // Unlinking first keeps binderDied from running for a deliberate unbind.
            mBinder.unlinkToDeath(this, 0);
            mContext.unbindService(this);
            mService = null;
            mIsConnecting = false;
            mWaitingQueue.clear();
        }
    }

    @Override
    public boolean isConnectionFree() {
        return mWaitingQueue.isEmpty();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            mBinder = service;
            mService = IMyService.Stub.asInterface(mBinder);
            mIsConnecting = false;

            try {
                // If the binder has already died, linkToDeath throws and binderDied clears the
                // queue instead of running it.
                mBinder.linkToDeath(this, 0);
                SDKLogUtils.d("zte onServiceConnected");
                handleWaitingQueue();
            } catch (RemoteException e) {
                binderDied();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public boolean sendRequest(ZteServiceAsyncRequest request) {
        if (isConnected()) {
            request.execute(mService);

        } else {
            // The request waits until onServiceConnected drains the queue; connect does nothing if
            // a bind is already pending.
            mWaitingQueue.offer(request);
            connect();
        }

        return false;
    }
}
