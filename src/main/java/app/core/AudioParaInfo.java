package app.core;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 有声书每段信息
 */
public class AudioParaInfo {
    /**
     * 每段段落标识
     */
    @JSONField(name = "para_id")
    public String paraId;
    /**
     * 每段段落索引
     */
    @JSONField(name = "para_index")
    public int paraIndex;
    /**
     * 有声书ID
     */
    @JSONField(name = "audio_bid")
    public String audioBid;
    /**
     * 有声书章节ID
     */
    @JSONField(name = "audio_chap_id")
    public int audioChapId;
    /**
     * 每段开始时间
     */
    @JSONField(name = "start_time")
    public int startTime;
    /**
     * 每段结束时间
     */
    @JSONField(name = "end_time")
    public int endTime;
    /**
     * 每段句子信息
     */
    @JSONField(name = "sentence_list")
    public List<Integer[]> sentenceList;
}
