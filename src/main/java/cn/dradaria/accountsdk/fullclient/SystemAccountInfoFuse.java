package cn.dradaria.accountsdk.fullclient;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;

/**
 * Filled in two steps: zteSystemAccountInfo comes from the lookup, and accountInfo is set only by
 * getSystemAccountInfo after a bind or a cache hit.
 */
public class SystemAccountInfoFuse {
	public SystemAccountInfo accountInfo;  //供会员使用 uid, token, 等信息
	public ZteSystemAccountInfo zteSystemAccountInfo;  //供预装应用使用 uid, 邮箱，手机号，昵称

	@Override
	public String toString() {
		// Prints no field values.
		return "SystemAccountInfoFuse [mKeyValueBundle=" 
				+ "]";
	}
}
