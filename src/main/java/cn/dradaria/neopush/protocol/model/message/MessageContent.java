/*
 * Holds the fields of one pushed message: package, texts, notification settings, timing values and
 * ids. It has plain setters and a toString for logging, and no logic of its own.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.model.Flag;

public class MessageContent {
    public String packageName;
    public int type;
    public String title;
    public String description;
    public String content;
    public String extra;
    public int notifyId;
    public long showtime;
    public int notifyType;
    /**
     * trigger, apiKey and flag have no setters and are assigned directly.
     */
    public int trigger;
    public String apiKey;
    public Flag flag;
    public long messageId;
    public boolean isAlreadypush = false;
    public boolean shouldUseSoundOrVibrate = false;

    public long overDatetime;
    public boolean isShowOnNotificationBar = false;
    public String zteMsg;
    public long randomTime;
    
    public void setrandomTime(long randomime){
    	randomTime = randomime;
    }
  
    /**
     * Writes the zteMsg field.
     */
    public void setZteMessageId(String msg){
    	zteMsg = msg;
    }
    
    public void setContent(String c){
    	content = c;
    }

    public void setDescription(String d){
    	description = d;
    }

    public void setExtra(String extr){
    	extra = extr;
    }

    public void setMessageId(long id){
    	messageId = id;
    }

    public void setNotifyId(int id){
    	notifyId = id;
    }

    public void setNotifyType(int type){
    	notifyType = type;
    }
    
    public void setPackageName(String name){
    	packageName = name;
    }

    public void setShouldUseSoundOrVibrate(boolean useSoundOrVibrate){
    	shouldUseSoundOrVibrate = useSoundOrVibrate;
    }

    public void setShowtime(long time){
    	showtime = time;
    }

    public void setTitle(String t){
    	title = t;
    }

    /**
     * Sets the type field; the parameter is named id.
     */
    public void setType(int id){
    	type = id;
    }

    public void setisAlreadypush(boolean isalreadypush){
    	isAlreadypush = isalreadypush;
    }

    public void setoverDatetime(long time){
    	overDatetime = time;
    }

    /**
     * Prints flag, messageId, packageName, type, the texts, the notify fields, trigger, extra and
     * apiKey. It leaves out showtime, overDatetime, randomTime, zteMsg and the boolean fields.
     */
    @Override
    public String toString() {
        return "MessageContent{" +
                "flag=" + flag +
                ", messageId=" + messageId +
                ", packageName='" + packageName + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", notifyId=" + notifyId +
                ", notifyType=" + notifyType +
                ", trigger=" + trigger +
                ", extra='" + extra + '\'' +
                ", apiKey='" + apiKey + '\'' +
                '}';
    }
}
