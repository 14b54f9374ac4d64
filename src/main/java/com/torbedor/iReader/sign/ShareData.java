/*
 * Serializable holder for the strings describing one share: text, links, picture and type fields,
 * with no behaviour.
 */
package com.torbedor.iReader.sign;

import java.io.Serializable;

public class ShareData implements Serializable {

    public String title;
    public String shareType;
    public String summary;
    public String url;
    public String picUrl;
    public String pos;
    public String type;
}
