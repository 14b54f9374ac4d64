/*
 * Holds a CommonResponse and a ZteLoginResponse beside its own code and message; this class never
 * fills either one.
 */
package cn.dradaria.accountsdk.http.model;

public class FetchSmsFuseResponse extends BaseResponse {
	
	public CommonResponse commonResponse;
	public ZteLoginResponse zteLoginResponse;

	public FetchSmsFuseResponse(int errorCode) {
		super(errorCode);
	}
	
	public FetchSmsFuseResponse(int errorCode, String msg) {
		super(errorCode, msg);
	}

}
