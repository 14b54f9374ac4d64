/*
 * Holds one paragraph's reading record, mapped by fastjson to snake_case keys such as para_id and
 * start_time.
 */
package app.core;

import com.alibaba.fastjson.annotation.JSONField;

public class ParaRecord {
    @JSONField(name = "para_id")
    public long paraId;

    @JSONField(name = "chapter_id")
    public int chapterId;

    @JSONField(name = "para_index")
    public int paraIndex;

    @JSONField(name = "start_time")
    public int startTime;

    @JSONField(name = "end_time")
    public int endTime;

}
