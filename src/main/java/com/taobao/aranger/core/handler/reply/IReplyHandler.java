/*
 * Contract for any handler that turns a received call into a Reply.
 */
package com.taobao.aranger.core.handler.reply;

import com.taobao.aranger.core.entity.Reply;

public interface IReplyHandler {
	Reply handleReply() throws Exception;
}
