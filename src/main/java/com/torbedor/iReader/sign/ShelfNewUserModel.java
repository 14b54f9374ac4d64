/*
 * Holds a parsed new-user activity response, which fastjson maps through the JSONField names;
 * those names often differ from the Java field names. The data nests in four levels. The top level
 * carries activity-wide values and a comboInfo. actList holds ActInfoBean entries, each
 * ActInfoBean holds DayTaskBean entries, and each DayTaskBean pairs a TaskBean with a GiftBean.
 * Every class is Serializable with serialVersionUID fixed at 1.
 */
package com.torbedor.iReader.sign;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ShelfNewUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "actId")
    public int actId;
    /**
     * Filled from the JSON key subDay; it stays -1 when that key is absent, so a missing value can
     * be told apart from 0.
     */
    @JSONField(name = "subDay")
    public int actDay = -1;
    @JSONField(name = "isShowGraduationImg")
    public boolean isShowGraduationImg;
    @JSONField(name = "graduationDay")
    public int graduationDay;

    /**
     * Nullable because the object is absent when the response has no comboInfo key.
     */
    @JSONField(name = "comboInfo")
    @Nullable
    public ComboInfoBean comboInfo;
    @JSONField(name = "graduationText")
    @Nullable
    public String graduationText;
    @JSONField(name = "graduationImg")
    @Nullable
    public String graduationImg;
    @JSONField(name = "name")
    @Nullable
    public String name;
    @JSONField(name = "subName")
    @Nullable
    public String subName;
    @JSONField(name = "backgroundImg")
    @Nullable
    public String backgroundImg;

    /**
     * Filled from the JSON key taskInfo rather than a key matching the field name.
     */
    @JSONField(name = "taskInfo")
    @Nullable
    public List<ActInfoBean> actList;
    @JSONField(name = "todayCanDraw")
    public boolean todayCanDraw;
    @JSONField(name = "giftHasDrawn")
    public boolean giftHasDrawn;

    public static class ComboInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        @JSONField(name = "valid")
        public boolean isValid;
        @JSONField(name = "nowTime")
        @Nullable
        public String nowTime;
        /**
         * Filled from the JSON key timestamp.
         */
        @JSONField(name = "timestamp")
        public long endTime;
    }

    public static class ActInfoBean implements Serializable{
        private static final long serialVersionUID = 1L;
        @JSONField(name = "day")
        @Nullable
        public String day;
        @JSONField(name = "img")
        @Nullable
        public String img;
        @JSONField(name = "isShow")
        public boolean isShow;
        /**
         * Filled from the JSON key taskList.
         */
        @JSONField(name = "taskList")
        @Nullable
        public List<DayTaskBean> dayTaskList;
        @JSONField(name = "configDay")
        public int configDay;



        public static class DayTaskBean implements Serializable{
            private static final long serialVersionUID = 1L;
            @JSONField(name = "task")
            @Nullable
            public TaskBean task;

            @JSONField(name = "gift")
            @Nullable
            public GiftBean gift;

            /**
             * Several keys are renamed here: type to cardType, taskTypeStr to taskType, current to
             * progress, isNewUc to the String taskConfig, quota to max and per to the String
             * percent.
             */
            public static class TaskBean implements Serializable{
                private static final long serialVersionUID = 1L;
                @JSONField(name = "type")
                @Nullable
                public String cardType;
                @JSONField(name = "taskTypeStr")
                @Nullable
                public String taskType;
                @JSONField(name = "id")
                @Nullable
                public String id;
                /**
                 * progress and max come from the separate keys current and quota.
                 */
                @JSONField(name = "current")
                public int progress;
                @JSONField(name = "isNewUc")
                @Nullable
                public String taskConfig;
                @JSONField(name = "quota")
                public int max;
                @JSONField(name = "name")
                @Nullable
                public String name;
                @JSONField(name = "amount")
                @Nullable
                public String amount;
                @JSONField(name = "subTitle")
                @Nullable
                public String subTitle;
                @JSONField(name = "per")
                @Nullable
                public String percent;
                @JSONField(name = "url")
                @Nullable
                public String url;
                @JSONField(name = "giftHasDraw")
                public boolean giftHasDraw;
                @JSONField(name = "isFinished")
                public boolean isFinished;
                @JSONField(name = "vipStatus")
                public int vipStatus;
                @JSONField(name = "todayCanDraw")
                public boolean todayCanDraw;
            }

            public static class GiftBean implements Serializable{
                private static final long serialVersionUID = 1L;
                /**
                 * The JSON key is all lowercase: buttontext.
                 */
                @JSONField(name = "buttontext")
                @Nullable
                public String buttonText;
                @JSONField(name = "isFinished")
                public boolean isFinished;
                @JSONField(name = "id")
                public int id;
                /**
                 * Stays -1 when the response omits remainNum.
                 */
                @JSONField(name = "remainNum")
                public int remainNum=-1;;
                @JSONField(name = "isRewarded")
                public boolean isRewarded;
                /**
                 * Filled from the JSON key canDrawed.
                 */
                @JSONField(name = "canDrawed")
                public boolean canDraw;
                @JSONField(name = "fetchUrl")
                @Nullable
                public String fetchUrl;
                @JSONField(name = "giftType")
                @Nullable
                public String giftType;
                @JSONField(name = "name")
                @Nullable
                public String name;
                @JSONField(name = "periodCount")
                public int periodCount;
            }

        }
    }
}
