/*
 * Base for one unit of work that the handler posts to its thread: setDataTransfer stores the proxy
 * before the post, and run passes that stored proxy to processRequest.
 */
package cn.dradaria.trafficcontrol.service;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;

public abstract class ServiceRequest implements Runnable {
    public RemoteDataCallback mCallback;
    public IDataTransfer mDataTransfer;

    public ServiceRequest(RemoteDataCallback cb) {
        mCallback = cb;
    }

    public abstract void processRequest(IDataTransfer dataTransfer);

    @Override
    public void run() {
        processRequest(mDataTransfer);
    }

    public void setDataTransfer(IDataTransfer dataTransfer) {
        mDataTransfer = dataTransfer;
    }
}
