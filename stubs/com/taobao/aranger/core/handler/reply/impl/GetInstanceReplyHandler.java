// Stand-in for part of Alibaba ARanger (an in-app IPC library; closed, not served), enough for
// the reply handlers in the tree to run calls on objects in this process.
package com.taobao.aranger.core.handler.reply.impl;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.handler.reply.BaseReplyHandler;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IObjectProxy;
import com.taobao.aranger.utils.ObjectCenter;
import com.taobao.aranger.utils.TypeCenter;
import com.taobao.aranger.utils.TypeUtils;

/** Binds a singleton's proxy (its class's $$IPCProxy, created with "getInstance"). */
public class GetInstanceReplyHandler extends BaseReplyHandler {
    public GetInstanceReplyHandler(Call call) {
        super(call);
    }

    @Override
    public Object invoke(Object[] parameterValues) throws IPCException {
        try {
            Class<?> type = TypeCenter.getInstance().getClassType(mCall.getObjectWrapper());
            Class<?> proxyType = TypeCenter.getInstance().getClassType(type.getName() + "$$IPCProxy");
            IObjectProxy proxy = (IObjectProxy) TypeUtils.getConstructor(proxyType, new Class<?>[0]).newInstance();
            proxy.create(TypeUtils.getMethodId("getInstance", mCall.getParameterWrappers()), parameterValues);
            ObjectCenter.getInstance().putObject(mCall.getObjectWrapper().getTimeStamp(), proxy);
            return null;
        } catch (IPCException e) {
            throw e;
        } catch (Exception e) {
            throw new IPCException(24, e);
        }
    }
}
