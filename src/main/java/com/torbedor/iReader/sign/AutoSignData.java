/*
 * Holds the auto sign-in response mapped with fastjson: a code, a message and a body entity, plus
 * helper getters that are kept out of serialization.
 */
package com.torbedor.iReader.sign;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AutoSignData implements Serializable {

    public static class AutoSignEntity implements Serializable {
        @JSONField(name = "isAuto")
        public int autoFlag; // 是否签到
        @JSONField(name = "msg")
        public String message; // 签到描述
        @JSONField(name = "giftName")
        public String giftName;
        @JSONField(name = "videoDesc")
        public String videoDesc;
        @JSONField(name = "isShowVideo")
        public int showVideoFlag; //是否展示视频中，1是 0否
        /**
         * 服务端当前时间戳，单位秒
         */
        @JSONField(name = "nowTime")
        public long nowTime;
        @JSONField(name = "ext")
        public String ext;

    }

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "body")
    public AutoSignEntity entity;
    @JSONField(name = "msg")
    public String msg;

    /**
     * 当前服务器时间，单位毫秒
     */
    @JSONField(serialize = false)
    public long getServerNowTime() {
        // Converts the server time from seconds to milliseconds; without a body it falls back to
        // the device clock.
        if (entity == null) {
            return System.currentTimeMillis();
        }
        return entity.nowTime * 1000L;
    }

    /**
     * 是否签到
     */
    @JSONField(serialize = false)
    public boolean isAutoSign() {
        // True only when the flag equals 1; any other value or a missing body gives false.
        return entity != null && entity.autoFlag == 1;
    }

    /**
     * 是否需要展示视频
     */
    @JSONField(serialize = false)
    public boolean isShowVideo() {
        return entity != null && entity.showVideoFlag == 1;
    }

}
