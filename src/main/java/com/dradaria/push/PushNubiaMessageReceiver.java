/*
 * Receives push SDK callbacks and forwards them: notification clicks and pass-through messages are
 * parsed into push items and handed to the app's push manager, while register and command results
 * update the shared registration state.
 */
package com.dradaria.push;

import cn.dradaria.neopush.sdk.NeoPushCommandMessage;
import cn.dradaria.neopush.sdk.NeoPushMessage;
import cn.dradaria.neopush.sdk.PushMessageReceiver;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.thirdplatform.push.PushItem;

import java.util.List;

import app.core.NubiaShortcut;
import app.core.PushMessageManager;
import app.core.PushParser;
import app.core.PushRegistrationState;

public class PushNubiaMessageReceiver extends PushMessageReceiver {

	@Override
	public void onNotificationMessageClick(NeoPushMessage message) {
		super.onNotificationMessageClick(message);
		//处理通知栏消息点击打开
		PushItem item = PushParser.parse(message.getContent(), null, true);
		PushMessageManager.getInstance().handleNotificationClick(IreaderApplication.getInstance(), item);
	}

	@Override
	public void onReceivePassThroughMessage(List<NeoPushMessage> list) {
		super.onReceivePassThroughMessage(list);
		// Each message goes to PushMessageManager first, then its raw content to NubiaShortcut; an empty
		// list does nothing.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				
				NeoPushMessage message = list.get(i);
				PushItem pushData = PushParser.parse(message.getContent(),null, true);
				PushMessageManager.getInstance().handlePassThroughMessage(IreaderApplication.getInstance(), pushData);
				
				NubiaShortcut.onPushReceived(IreaderApplication.getInstance(), message.getContent());
			}
		} 
	}

	@Override
	public void onReceiveRegisterResult(NeoPushCommandMessage cmdMessage) {
		super.onReceiveRegisterResult(cmdMessage);
		// A null command message leaves the register state untouched.
		if (cmdMessage != null) {
			PushRegistrationState.setRegisterResult(cmdMessage.isResult());
		}

	}

	@Override
	public void onCommandResult(NeoPushCommandMessage cmdMessage) {
		super.onCommandResult(cmdMessage);

		// An "active" result is stored as the register result only when none was recorded yet, so
		// a result already set by onReceiveRegisterResult is not overwritten.
		if("active".equalsIgnoreCase(cmdMessage.getCommand())){
			if (!PushRegistrationState.hasRegisterResult()) {
				PushRegistrationState.setRegisterResult(cmdMessage.isResult());
			}
		}
		
		// Unlike the "active" check, this command match is case-sensitive.
		if ("set_alias".equals(cmdMessage.getCommand())) {
			PushRegistrationState.setAliasResult(cmdMessage.isResult());
		}
	}

}
