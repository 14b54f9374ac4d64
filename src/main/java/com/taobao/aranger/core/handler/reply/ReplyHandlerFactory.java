/*
 * Picks the reply handler for a Call from its object wrapper's type code.
 */
package com.taobao.aranger.core.handler.reply;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.handler.reply.impl.GetInstanceReplyHandler;
import com.taobao.aranger.core.handler.reply.impl.MethodInvokeReplyHandler;
import com.taobao.aranger.core.handler.reply.impl.NewInstanceReplyHandler;
import com.taobao.aranger.exception.IPCException;

public class ReplyHandlerFactory {

	public static IReplyHandler createReplyHandler(Call call)
			throws IPCException {
		IReplyHandler replyHandler = null;
		// Type 0 builds a new instance, type 1 uses GetInstanceReplyHandler, and type 3 invokes a
		// method. Any other value, 2 included, throws IPCException with code 13 and names the
		// type.
		switch (call.getObjectWrapper().getType()) {
		case 0:
			replyHandler = new NewInstanceReplyHandler(call);
			break;
		case 1:
			replyHandler = new GetInstanceReplyHandler(call);
			break;
		case 3:
			replyHandler = new MethodInvokeReplyHandler(call);
			break;
		default:
			throw new IPCException(13,
					"Type " + call.getObjectWrapper().getType()
							+ " is not supported.");
		}
		return replyHandler;
	}
}
