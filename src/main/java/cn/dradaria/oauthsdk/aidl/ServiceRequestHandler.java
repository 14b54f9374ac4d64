/*
 * Keeps a lazily bound connection to a remote binder service and queues requests until the bind
 * completes. sendRequest runs a request at once when a service is held; otherwise it queues the
 * request and connect binds on a new thread. onServiceConnected stores the service, links a death
 * callback, starts the idle timer and drains the queue. Every five seconds the timer unbinds if
 * nothing is waiting. binderDied, onServiceDisconnected, disconnect and release all drop the
 * service and discard queued requests without running them.
 */
package cn.dradaria.oauthsdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.dradaria.binder.IBinderService;
import cn.dradaria.nbaccount.SDKLogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServiceRequestHandler implements ServiceConnection,
		IBinder.DeathRecipient, DisconnectHandler {

	/**
	 * Set while a bind is in flight, so repeated sendRequest calls start only one bind thread; it
	 * is cleared on connect, disconnect and death.
	 */
	public boolean mIsConnecting;
	/**
	 * Held weakly: once the Context has been collected, connect returns early and queued requests
	 * stay unexecuted.
	 */
	public WeakReference<Context> mContext;
	public IBinderService mService;
	public IBinder mBinder;
	public DisconnectTimerTask mTimerTask;
	public final ConcurrentLinkedQueue<ServiceAsyncRequest> mWaitingQueue;

	public ServiceRequestHandler(Context context) {
		mIsConnecting = false;
		mContext = new WeakReference<Context>(context);
		mWaitingQueue = new ConcurrentLinkedQueue<ServiceAsyncRequest>();
		mTimerTask = new DisconnectTimerTask(this);
	}

	private synchronized void connect() {
		SDKLogUtils.d("ServiceRequestHandler connect:");
		if (mService == null) {
			if (mContext.get() == null) {
				return;
			}
			SDKLogUtils.d("ServiceRequestHandler mIsConnecting:" + mIsConnecting);
			if (!mIsConnecting) {
				mIsConnecting = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						SDKLogUtils.d("ServiceRequestHandler bindService:");
						mContext.get().bindService(createAccessIntent(), ServiceRequestHandler.this,
								Context.BIND_AUTO_CREATE);
					}
				}).start();
			}
		}
	}

	private Intent createAccessIntent() {
		ComponentName component = new ComponentName(
				"cn.dradaria.accounts",
				"cn.dradaria.accounts.service.NBService");
		Intent intent = new Intent("android.intent.action.NBService");
		intent.setComponent(component);
		return intent;
	}

	private void handleWaitingQueue() {
		ServiceAsyncRequest serviceAsyncRequest;
		// poll removes each request as it goes, so an AsyncTask, which can execute only once, is
		// never started twice from the queue.
		while ((serviceAsyncRequest = mWaitingQueue.poll()) != null) {
			serviceAsyncRequest.execute(mService);
		}
	}

	private boolean isConnected() {

		return mService != null;
	}

	@Override
	public void binderDied() {
		SDKLogUtils.d("ServiceRequestHandler binderDied:");
		// Queued requests are dropped without running, and the idle timer stops.
		mIsConnecting = false;
		mService = null;
		mWaitingQueue.clear();
		mTimerTask.cancel();
	}

	@Override
	public synchronized void disconnect() {
	    try {
            mIsConnecting = false;
            if (mService != null) {
                // Unlinking before unbinding keeps binderDied from being delivered for a
                // connection already torn down.
                mBinder.unlinkToDeath(this, 0);
                if (mContext.get() != null) {
                    mContext.get().unbindService(this);
                }
                mService = null;
                mWaitingQueue.clear();
            }
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}

	@Override
	public boolean isConnectionFree() {

		// "Free" only means nothing is waiting for a bind; requests already handed to an AsyncTask
		// are not tracked here.
		return mWaitingQueue.isEmpty();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		SDKLogUtils.d("ServiceRequestHandler onServiceConnected:");
		synchronized (this) {
			SDKLogUtils.d("ServiceRequestHandler onServiceConnected1:");
			// The updates happen under the lock, so connect and disconnect see the binder, service
			// and flag change together.
			mBinder = service;
			mService = IBinderService.Stub.asInterface(service);
			mIsConnecting = false;
			try {
				// linkToDeath throws RemoteException if the remote process is already gone; the
				// catch then clears state through binderDied.
				mBinder.linkToDeath(this, 0);
				// Restarts the idle timer, whose first idle check comes five seconds from now.
				mTimerTask.start();
				handleWaitingQueue();
			} catch (RemoteException e) {
				binderDied();
			}

		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		SDKLogUtils.d("ServiceRequestHandler onServiceDisconnected:");
		mIsConnecting = false;
		mService = null;
		mWaitingQueue.clear();
	}

	public void release() {
		SDKLogUtils.d("ServiceRequestHandler release:");
		mIsConnecting = false;
		// Each platform call has its own try, so a failed unlinkToDeath still leads to
		// unbindService; the queue and timer are cleared whether or not a service was held.
		if (mService != null) {
			if (mBinder != null) {
				try {
					mBinder.unlinkToDeath(this, 0);
				} catch (Exception e) {
					Log.e("ServicRequestHandler", "release unlinkToDeath err:");
				}
			}
			if (mContext.get() != null) {
				try {
					mContext.get().unbindService(this);
				} catch (Exception e) {
					Log.e("ServicRequestHandler", "release unbindService err:");
				}
			}
			mService = null;
		}
		mWaitingQueue.clear();
		mTimerTask.cancel();
	}

	public void sendRequest(ServiceAsyncRequest request) {
		SDKLogUtils.d("ServiceRequestHandler bindService isConnected():" + isConnected());
		// When connected the request runs now; otherwise it is queued before connect, so
		// onServiceConnected will drain it.
		if (isConnected()) {
			request.execute(mService);
		} else {
			mWaitingQueue.offer(request);
			connect();
		}
	}

}
