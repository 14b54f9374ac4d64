/*
 * RemoteDataCallback with empty bodies throughout, so a subclass can override only the callbacks
 * it needs.
 */
package cn.dradaria.analytic.sdk;

import android.os.Bundle;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;

public class AsyncRemoteDataCallback implements RemoteDataCallback{

    @Override
    public void onStart() {
        
    }

    @Override
    public void onException(int errStatus) {
        
    }

    @Override
    public void onSuccess(Bundle bundle) {
        
    }

}
