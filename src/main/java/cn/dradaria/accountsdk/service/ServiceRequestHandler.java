/*
 * Brokers requests to the remote account service. sendRequest runs a request at once when the
 * service is bound; otherwise it queues it and starts a bind. onServiceConnected stores the
 * service, registers for binder death, starts the idle timer and executes the queued requests in
 * order. The timer later calls disconnect once isConnectionFree holds, and binderDied or
 * disconnect reset the state so the next sendRequest binds again. Methods that touch the
 * connection state lock on this object, because the timer thread and the main thread both reach
 * it.
 */
package cn.dradaria.accountsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.INBAccountService;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * the tool produce,process ,handler queuing request data!
 */
public class ServiceRequestHandler implements ServiceConnection, IBinder.DeathRecipient, DisconnectHandler {
    public final ConcurrentLinkedQueue<ServiceAsyncRequest> mWaitingQueue;
    public final Context mContext;
    /**
     * True only between bindService and onServiceConnected; it keeps a second request from
     * starting a second bind while the first is pending.
     */
    public boolean mIsConnecting = false;
    public INBAccountService mService;
    public IBinder mBinder;
    public DisconnectTimerTask mTimerTask;

    /**
     * construct initialize the data
     *
     * @param context the caller context
     */
    public ServiceRequestHandler(Context context) {
        mContext = context;
        mWaitingQueue = new ConcurrentLinkedQueue<>();
        // Created once; each successful connection restarts its 5-second check.
        mTimerTask = new DisconnectTimerTask(this);
    }

    private synchronized void connect() {
        if (mService == null && !mIsConnecting) {
            mIsConnecting = true;
            mContext.bindService(createAccessIntent(), this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * @return the intent used to bind the account service
     */
    private Intent createAccessIntent() {
        ComponentName component = new ComponentName("cn.dradaria.accounts", "cn.dradaria.accounts.nbaccountservice.NBAccountService");
        String action;

        // Which action string is used depends on SDKConfiguration; the explicit component is set
        // either way.
        if (SDKConfiguration.isNewAccountIntent(mContext)) {
            action = "cn.dradaria.accounts.NBACCOUNT_SERVICE";
        } else {
            action = "android.intent.action.NBAccountService";
        }

        Intent intent = new Intent(action);
        intent.setComponent(component);
        return intent;
    }

    private void handleWaitingQueue() {
        ServiceAsyncRequest request;
        while ((request = mWaitingQueue.poll()) != null) {
            // Each AsyncTask can run only once, so every queued request is a fresh object; execute
            // runs them on AsyncTask's executor.
            request.execute(mService);
        }
    }

    private boolean isConnected() {
        if (mService != null) {
            return true;
        }
        return false;
    }

    /**
     * reset the connection state when the remote service dies
     */
    @Override
    public synchronized void binderDied() {
        SDKLogUtils.d("binderDied");
        mService = null;
        mIsConnecting = false;
        // Queued requests are dropped, not retried; their listeners get no callback.
        mWaitingQueue.clear();
        mTimerTask.cancel();
    }

    @Override
    public synchronized void disconnect() {
        SDKLogUtils.d("disconnect");
        if (mService != null) {
            // Unlinking first stops binderDied from firing for a connection that is being closed
            // on purpose.
            mBinder.unlinkToDeath(this, 0);
            mContext.unbindService(this);
            mService = null;
            mIsConnecting = false;
            mWaitingQueue.clear();
        }
    }

    @Override
    public boolean isConnectionFree() {
        // Only the waiting queue is checked, not requests already handed to execute.
        return mWaitingQueue.isEmpty();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (this) {
            mBinder = binder;
            // asInterface gives a proxy that makes the calls across processes.
            mService = INBAccountService.Stub.asInterface(mBinder);
            mIsConnecting = false;

            try {
                // Linking happens before the queue is drained; if the binder is already dead, the
                // RemoteException leads to binderDied, which clears the queue.
                mBinder.linkToDeath(this, 0);
                mTimerTask.start();
                handleWaitingQueue();
            } catch (RemoteException e) {
                binderDied();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * send the request
     *
     * @param request the request inner
     * @return always false
     */
    public synchronized boolean sendRequest(ServiceAsyncRequest request) {
        // When no service is bound, the request waits in the queue until onServiceConnected drains
        // it.
        if (isConnected()) {
            request.execute(mService);

        } else {
            mWaitingQueue.offer(request);
            connect();
        }

        return false;
    }

}
