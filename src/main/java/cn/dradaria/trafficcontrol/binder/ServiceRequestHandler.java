/*
 * Runs requests against a bound remote service on a background thread of its own. sendRequest
 * posts a request at once with the current binder proxy attached. If no proxy exists yet, it
 * queues the request and starts a bind, and onServiceConnected later drains that queue. Each post
 * restarts DisconnectTask's idle timer, which calls disconnect once nothing is queued.
 * Disconnection or binder death marks the service unavailable and shuts the thread, and the next
 * sendRequest rebuilds it through reconnect.
 */
package cn.dradaria.trafficcontrol.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;
import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;
import cn.dradaria.trafficcontrol.service.DisconnectTask;
import cn.dradaria.trafficcontrol.service.ServiceRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceRequestHandler implements ServiceConnection, IBinder.DeathRecipient, IDisconnectListener {
    public static final String TAG = ServiceRequestHandler.class.getSimpleName();
    /**
     * Binder proxy for the service; null means not connected, which is the only test isConnected
     * makes.
     */
    public IDataTransfer mDataTransfe = null;
    public BlockingQueue<ServiceRequest> mWaitingQueue;
    public Handler mRequestCacheHandler = null;
    public HandlerThread mRequestCacheHandlerThread = null;
    public Context mContext = null;
    public IBinder mBinder = null;
    /**
     * Starts true so the first request takes the connect path; it turns false only on
     * disconnection or binder death.
     */
    public boolean mIsServiceAvailable = true;
    /**
     * True while a bindService call is pending, so repeated requests don't bind twice.
     */
    public boolean mIsConnecting = false;

    public ServiceRequestHandler(Context context) {
        mContext = context.getApplicationContext();
        initData();
        NeoLog.i(TAG, "getInstance() mIsServiceAvailable:" + mIsServiceAvailable + ",mIsConnecting:" + mIsConnecting);
    }


    /**
     * Called by DisconnectTask after the idle timeout. The null check keeps a second call from
     * unbinding twice. Nulling the proxy makes the next sendRequest queue its request and bind
     * again.
     */
    @Override
    public synchronized void disconnect(Context context) {
        NeoLog.i(TAG, "disconnect");
        if (mDataTransfe != null) {
            NeoLog.i(TAG, "disconnect unbindService");
            mBinder.unlinkToDeath(this, 0);
            context.getApplicationContext().unbindService(this);
            mDataTransfe = null;
        }
    }

    public boolean isServiceAvailable() {
        NeoLog.i(TAG, "getServiceAvailable:" + mIsServiceAvailable);
        return mIsServiceAvailable;
    }

    /**
     * Builds the queue, thread and Handler only when no thread exists, so an existing thread
     * survives repeated calls. After close has dropped the thread, the next call creates a new
     * queue and thread.
     */
    private void initData() {
        if (mRequestCacheHandlerThread == null) {
            mWaitingQueue = new LinkedBlockingQueue<>();
            // create a thread to deal with message
            mRequestCacheHandlerThread = new HandlerThread("sdk-request-cache", Process.THREAD_PRIORITY_FOREGROUND);
            mRequestCacheHandlerThread.start();
            mRequestCacheHandler = new Handler(mRequestCacheHandlerThread.getLooper());
        }
    }

    /**
     * Drains every queued request in order, giving each the fresh proxy before posting it; it runs
     * under onServiceConnected's lock.
     */
    private void handleWaitingQueue() {
        while (true) {
            ServiceRequest sr = mWaitingQueue.poll();
            if (sr == null) {
                NeoLog.i(TAG, "handleWaitingQueue have no ServiceRequest");
                return;
            }
            NeoLog.i(TAG, "handleWaitingQueue");
            DisconnectTask.getInstance(this).trigger(mContext);
            sr.setDataTransfer(mDataTransfe);
            if (mRequestCacheHandler != null) {
                mRequestCacheHandler.post(sr);
            }
        }
    }

    /**
     * linkToDeath throws RemoteException if the service has already died; that skips the drain and
     * goes through binderDied instead.
     */
    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        NeoLog.e(TAG, "onServiceConnected");
        initData();
        mBinder = binder;
        mDataTransfe = IDataTransfer.Stub.asInterface(binder);
        mIsConnecting = false;
        mIsServiceAvailable = true;
        try {
            mBinder.linkToDeath(this, 0);
            handleWaitingQueue();
        } catch (RemoteException e) {
            binderDied();
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // Unlike disconnect, this clears mIsServiceAvailable, so the next sendRequest goes through
        // reconnect.
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG, "onServiceDisconnected");
    }

    @Override
    public synchronized void binderDied() {
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG, "client receive binderDied");
    }

    /**
     * Restores the flags and recreates the worker thread that close removed.
     */
    public void reconnect() {
        if (!mIsServiceAvailable) {
            NeoLog.i(TAG, "reconnect After Upgrad or crash");
            mIsServiceAvailable = true;
            mIsConnecting = false;
            initData();
        }
    }

    /**
     * Returns true only if the service had been marked unavailable. For example, after binderDied,
     * reconnect sets the flag back to true and the recursive call takes the queue-and-bind path.
     */
    public synchronized boolean sendRequest(ServiceRequest sr) {
        boolean isServiceDeath = false;
        NeoLog.i(TAG, "mIsServiceAvailable: " + mIsServiceAvailable);
        if (mIsServiceAvailable) { //connect service success maybe disconnect service
            if (isConnected()) {
                NeoLog.i(TAG, "service is connected,post request to handler");
                DisconnectTask.getInstance(this).trigger(mContext);
                sr.setDataTransfer(mDataTransfe);
                mRequestCacheHandler.post(sr);
            } else {
                NeoLog.i(TAG, "service is not connected,put request to mWaitingQueue");
                mWaitingQueue.offer(sr);
                connect();
            }
        } else { //remote service maybe after upgrad or crash,so need reconnect
            isServiceDeath = true;
            reconnect();
            sendRequest(sr);
        }
        return isServiceDeath;
    }

    private boolean isConnected() {
        return mDataTransfe != null;
    }

    private void connect() {
        NeoLog.i(TAG, "connect mIsConnecting:" + mIsConnecting + ",mDataTransfe:" + mDataTransfe);
        // Binds only when there is no proxy and no pending bind. If bindService returns false, the
        // flag is cleared so a later request can try again.
        if (mDataTransfe == null && !mIsConnecting) {
            NeoLog.i(TAG, "connect");
            mIsConnecting = true;
            Intent intent = new Intent();
            intent.setAction("cn.dradaria.trafficcontrol.service.TrafficControlService");
            intent.setPackage("cn.dradaria.trafficcontrol");
            if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                mIsConnecting = false;
            }
        }
    }

    /**
     * Counts only queued requests, not those already posted to the worker thread.
     */
    @Override
    public boolean isConnectionFree() {
        return mWaitingQueue.isEmpty();
    }

    /**
     * Discards posted requests that haven't started as well as queued ones; mIsConnecting is left
     * unchanged.
     */
    private void close() {
        if (mRequestCacheHandlerThread != null) {
            mRequestCacheHandler.removeCallbacksAndMessages(null);
            mRequestCacheHandler = null;
            mRequestCacheHandlerThread.quit();
            mRequestCacheHandlerThread = null;
        }
        mWaitingQueue.clear();
        NeoLog.i(TAG, "close() mIsServiceAvailable:" + mIsServiceAvailable + ",mIsConnecting:" + mIsConnecting);
    }
}
