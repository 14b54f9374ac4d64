package com.torbedor.iReader.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of messages: the rows, the id to continue after, and the total count. */
public class MsgBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MsgItemData> msgList = new ArrayList<MsgItemData>();
    private String lastId = "";
    private int totalCount;

    public List<MsgItemData> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgItemData> msgList) {
        this.msgList = msgList == null ? new ArrayList<MsgItemData>() : new ArrayList<MsgItemData>(msgList);
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
