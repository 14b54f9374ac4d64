/*
 * Sends one SMS in a multi-step fee sequence. initFormJson splits the space-separated addresses
 * and contents into parallel arrays and reads which index to send; exec sends that pair through
 * SmsSender and reports the outcome as app messages.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeSmsAction extends FeeAction {
	public String[] smsAddresses;
	public String[] smsContents;
	public int sendIndex;
	public int confirmWaitMs;	// millisecond

	@Override
	public boolean initFormJson(JSONObject o) {
		try
		{
			String address = o.getString("SmsAddress");
			smsAddresses = address.split(" ");
			String content = o.getString("SmsContent");
			smsContents = content.split(" ");
			sendIndex = Integer.parseInt(o.getString("SendSmsIndex"));
			// ConfirmWait arrives in seconds and is stored in milliseconds: 5 becomes 5000.
			confirmWaitMs = o.getInt("ConfirmWait") * 1000;
			return true;
		}
		catch (JSONException e)
		{
			LOG.E("json", "FeeSMS2 initFormJson error");
			return false;
		}
	}

	@Override
	public void exec() {
		// An index outside either array posts 602 without sending.
		if (sendIndex < 0 || sendIndex >= smsAddresses.length || sendIndex >= smsContents.length) {
			APP.sendEmptyMessage(602);
		} else {
			SmsSender.send(smsAddresses[sendIndex], smsContents[sendIndex], new SmsSender.Callback()
			{
				@Override
				public void onResult(int resultType, Object val)
				{
					if (resultType == 1)
					{
						// check confirm count
						if ((sendIndex + 1) == smsAddresses.length) {
							APP.sendMessage(601, mFeePurpose, 1);
						} else {
							APP.sendEmptyMessage(605);
						}
					}
					else
					{
						APP.sendMessage(602, mFeePurpose, 0);
					}
				}
			}, this, new Runnable() {
				@Override
				public void run() {
					APP.sendEmptyMessage(602);
				}
			});
		}
	}
}
