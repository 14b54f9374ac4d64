package cn.dradaria.neopush.protocol.http;

/**
 * http请求的回调接口
 *
 */
public interface HttpRequestListener {
	
	/**
	 * 开始执行
	 */
	public void onStart();
	

	/**
	 * 执行结束
	 * @param resultData 请求的结果数据
	 */
	public void onComplete(String resultData);
	
	/**
	 * 请求出错
	 * @param error 错误类型
	 */
	public void onError(int error);

}
