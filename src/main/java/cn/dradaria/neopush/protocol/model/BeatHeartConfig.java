/*
 * Holds heartbeat timing settings in one lazily created shared instance. All times are in
 * milliseconds: 180000 by default, a step of 60000 up and 30000 down, 3600000 for timeoutmax and
 * 600000 for maxTime. The getters and setters read and replace these fields directly and never
 * check one value against another.
 */
package cn.dradaria.neopush.protocol.model;

public class BeatHeartConfig {
	public long timeDeafault = 3*60*1000;//默认心跳时间
	public long timeAddDis = 1*60*1000;//正常时增加心跳时间
	public long timeReduceDis = 30*1000;//大套包丢包减少心跳时间
	public long timeoutmax = 60*60*1000;//超时最大时间 
	public long maxTime = 10*60*1000;//最大心跳时间
	/**
	 * currentTime and SendSureMsgTime copy timeDeafault only when the object is built, so a later
	 * setTimeDeafault leaves both unchanged.
	 */
	public long currentTime = timeDeafault;//当前心跳时间
	public boolean isBeatHeartOn = true;
	public long SendSureMsgTime = timeDeafault;//发送确认消息时间，大于这个时间间隔没有发送心跳则发送确认消息。
	public boolean lastNetConnect = true;
	public boolean isLastTimeout = false;//上次是否是超时状态
	public static BeatHeartConfig Instance = null;
	/**
	 * Creates the instance on the first call and then returns the same one. Because Instance is
	 * public, code that sets it directly replaces the shared object.
	 */
	public static BeatHeartConfig getInstance(){
		if(Instance != null)
		return Instance;
		return  Instance =  new BeatHeartConfig();
	}
	
	public long getCurrentTime(){
		return currentTime;
	}
	public long getSureMsgTime(){
		return SendSureMsgTime;
	}
	public long getTimeAddDis(){
		return timeAddDis ;
	}
	public long getTimeDeafault(){
		return timeDeafault;
	}
	public long getTimeOutMax(){
		return timeoutmax;
	}
	public long getTimeReduceDis(){
		return timeReduceDis;
	}
	public long getmaxTime(){
		return maxTime;
	}
	public boolean isBeatHeartOn() {
		return isBeatHeartOn;
	}
	public boolean isLastNetConnect() {
		return lastNetConnect;
	}
	public boolean isLastTimeout() {
		return isLastTimeout;
	}
	public void setCurrentTime(long currentTime){
		this.currentTime = currentTime;
	}
	
	
	public void setLastNetConnect(boolean lastNetConnect) {
		this.lastNetConnect = lastNetConnect;
	}
	public void setLastTimeout(boolean isLastTimeout) {
		this.isLastTimeout = isLastTimeout;
	}
	public void setMaxTime(long maxTime){
		this.maxTime = maxTime;
	}
	public void setTimeAddDis(long timeAddDis){
		this.timeAddDis = timeAddDis;
	}
	public void setTimeDeafault(long timeDeafault){
		this.timeDeafault = timeDeafault;
	}
	public void setTimeReduceDis(long timeReduceDis){
		this.timeReduceDis = timeReduceDis;
	}
	public void setisBeatHeartOn(boolean isBeatHeartOn) {
		this.isBeatHeartOn = isBeatHeartOn;
	}
	
}
