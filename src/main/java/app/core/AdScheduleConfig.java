/*
 * Holds the ad schedule constants: the gap between consecutive ad slots, two phase values grouped
 * in PHASES, show and no-show modes grouped in MODES, two tag keys, and the broadcast action used
 * for schedule updates.
 */
package app.core;

public class AdScheduleConfig {
    //播放连续廣告位之間的時間間隔
    public static final int INTERVAL_SECONDS = 60;
    //开屏廣告，播放銜接階段
    public static final int PHASE_START = 6;
    //开屏廣告，鎖定階段
    public static final int PHASE_END = 29;
    //下发的標籤key
    public static final String SCHEDULE_TAG = "4";
    //不展示开屏廣告
    public static final int MODE_NONE = 0;
    //展示开屏廣告
    public static final int MODE_SHOW = 1;
    /**
     * This is the only entry in TAGS; SCHEDULE_TAG is kept separately and is not part of that
     * array.
     */
    public static final String FALLBACK_TAG = "6";

    // 下发各阶段值
    public static final int[] PHASES = new int[]{PHASE_START, PHASE_END};
    // 开屏銜接配置
    public static final int[] MODES = {MODE_NONE, MODE_SHOW};
    // 标签名
    public static final String[] TAGS = new String[] {FALLBACK_TAG};

    //廣告時間表更新action
    public static final String ACTION_SCHEDULE_UPDATE = "com.torbedor.ad.schedule.update";
}
