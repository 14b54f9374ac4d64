/*
 * Creates the proxy object for a requested class and stores it in ObjectCenter under the call's
 * object timestamp, so later method calls carrying that timestamp can find it. The constructor
 * resolves the type, builds a constructor id from its simple name and the parameter wrappers, and
 * finds the no-argument constructor of the matching proxy class. invoke then builds the proxy,
 * passes the real constructor arguments through create, and stores the proxy.
 */
package com.taobao.aranger.core.handler.reply.impl;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.handler.reply.BaseReplyHandler;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.intf.IObjectProxy;
import com.taobao.aranger.utils.ObjectCenter;
import com.taobao.aranger.utils.TypeCenter;
import com.taobao.aranger.utils.TypeUtils;

import java.lang.reflect.Constructor;

public class NewInstanceReplyHandler extends BaseReplyHandler {

	public String mConstructorId;
	public Constructor<?> mProxyConstructor;

	public NewInstanceReplyHandler(Call call) throws IPCException {
		super(call);
		Class<?> type = TypeCenter.getInstance().getClassType(
				call.getObjectWrapper());
		mConstructorId = TypeUtils.getMethodId(type.getSimpleName(),
				call.getParameterWrappers());
		// generated proxy class of the requested type
		Class<?> proxyType = TypeCenter.getInstance().getClassType(
				type.getName() + "$$IPCProxy");
		Class<?>[] constructorSign = {};
		mProxyConstructor = TypeUtils
				.getConstructor(proxyType, constructorSign);
	}

	@Override
	public Object invoke(Object[] parameterValues) throws IPCException {
		try {
			IObjectProxy objectProxy = (IObjectProxy) mProxyConstructor
					.newInstance();
			// The object is stored only after create succeeds, so a failed create leaves nothing
			// under the timestamp.
			objectProxy.create(mConstructorId, parameterValues);
			ObjectCenter.getInstance().putObject(
					mCall.getObjectWrapper().getTimeStamp(), objectProxy);
			// Creation yields no result value; the Reply carries null.
			return null;
		} catch (Exception e) {
			if (e instanceof IPCException) {
				throw (IPCException) e;
			} else {
				// Other failures, including reflection errors from newInstance, become
				// IPCException code 23.
				throw new IPCException(23, e);
			}
		}
	}
}
