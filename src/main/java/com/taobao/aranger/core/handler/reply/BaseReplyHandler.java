/*
 * Turns a received Call into a Reply: parameters are unwrapped, the subclass's invoke runs and is
 * timed, and its result goes into the Reply. Any flow parameters are sent back as well, after the
 * call.
 */
package com.taobao.aranger.core.handler.reply;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.ParameterTransformer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReplyHandler implements IReplyHandler {
	public final Call mCall;

	public BaseReplyHandler(Call call) {
		this.mCall = call;
	}

	@Override
	public Reply handleReply() throws Exception {
		// unWrapperParameters fills this list with the positions of flow parameters; it stays
		// empty when there are none.
		List<Integer> flowParameterIndexList = new ArrayList<Integer>();
		Object[] parameterValues = ParameterTransformer
				.unWrapperParameters(mCall.getParameterWrappers(),
				flowParameterIndexList);
		// The invoke time covers only the subclass call, not the unwrapping or the Reply building.
		long invokeTime = System.currentTimeMillis();
		Object result = invoke(parameterValues);
		invokeTime = System.currentTimeMillis() - invokeTime;
		Reply reply = Reply.obtain().setResult(result).setInvokeTime(invokeTime);
		// Flow values are read after invoke, so changes the callee made reach the caller. For
		// example, indexes [2] give a one-element array wrapping parameterValues[2].
		if (!flowParameterIndexList.isEmpty()) {
			ParameterWrapper[] flowParameterWrappers = new ParameterWrapper[flowParameterIndexList
					.size()];
			// send the (possibly modified) flow parameters back to the caller
			for (int i = 0; i < flowParameterIndexList.size(); i++) {
				flowParameterWrappers[i] = ParameterWrapper.obtain().setData(
						parameterValues[flowParameterIndexList.get(i)]);
			}
			reply.setFlowParameterWrappers(flowParameterWrappers);
		}
		return reply;
	}

	public abstract Object invoke(Object[] parameterValues) throws IPCException;
}
