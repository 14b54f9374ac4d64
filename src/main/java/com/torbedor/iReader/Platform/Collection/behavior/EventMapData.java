package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.List;

/**
 * One show or click event of the page/block/resource model. ext holds extra values as a Map or
 * a JSONObject.
 */
public class EventMapData {
    public String page_type;
    public String page_name;
    public String page_key;
    public String block_type;
    public String block_name;
    public String block_id;
    public String block_pos;
    public String cli_res_type;
    public String cli_res_name;
    public String cli_res_id;
    public String cli_res_pos;
    public String station_uid;
    public String source;
    public List<ExposeBlock> blocks;
    public Object ext;
}
