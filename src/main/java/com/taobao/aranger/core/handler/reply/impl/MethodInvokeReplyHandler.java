/*
 * Runs a method on a proxy object that an earlier call stored in ObjectCenter under the same
 * object timestamp.
 */
package com.taobao.aranger.core.handler.reply.impl;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.handler.reply.BaseReplyHandler;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IObjectProxy;
import com.taobao.aranger.utils.ObjectCenter;
import com.taobao.aranger.utils.TypeUtils;

public class MethodInvokeReplyHandler extends BaseReplyHandler {
	public final IObjectProxy mObjectProxy;
	public final String mMethodId;

	public MethodInvokeReplyHandler(Call call) {
		super(call);
		// The proxy is looked up once, here. If nothing is stored for the timestamp yet, the field
		// stays null, and invoke then fails even if an object is stored later.
		mObjectProxy = ObjectCenter.getInstance().getObject(
				call.getObjectWrapper().getTimeStamp());
		mMethodId = TypeUtils.getMethodId(call.getMethodWrapper().getName(),
				call.getMethodWrapper().getParameterTypes());
	}

	@Override
	public Object invoke(Object[] parameterValues) throws IPCException {
		// A missing proxy is reported as IPCException code 22 rather than a NullPointerException.
		if (mObjectProxy == null) {
			throw new IPCException(22,
					"can't find ipc object proxy");
		}
		try {
			return mObjectProxy.invoke(mMethodId, parameterValues);
		} catch (Exception e) {
			// IPCExceptions pass through unchanged. Any other failure is wrapped with code 3.
			if (e instanceof IPCException) {
				throw (IPCException) e;
			} else {
				throw new IPCException(3, e);
			}
		}
	}
}
