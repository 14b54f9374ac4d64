package cn.dradaria.analytic.interfaces;

/**
 * Callback that gets a session duration on success or an error number on failure.
 */
public interface ISessionListener {
	
	/**
	 * 成功时调用
	 * @param duration	session时间
	 */
	public void onSuccess(long duration);
	
	/**
	 * 失败时调用
	 * @param errorNo
	 */
	public void onFailed(int errorNo);
	
}
