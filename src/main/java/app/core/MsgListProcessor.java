package app.core;

import com.torbedor.iReader.message.data.MsgItemData;

import java.util.Iterator;
import java.util.List;

/** Cleans a page of messages before it is shown: rows without an id are dropped. */
public class MsgListProcessor {

    public static void process(List<MsgItemData> list) {
        if (list == null) {
            return;
        }
        Iterator<MsgItemData> it = list.iterator();
        while (it.hasNext()) {
            MsgItemData item = it.next();
            if (item == null || item.getId() == null || item.getId().length() == 0) {
                it.remove();
            }
        }
    }
}
