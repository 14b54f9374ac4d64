/*
 * Turns calls into Android Message objects and hands them to APP's message sending. The what code
 * identifies each message; ints go in arg1 and arg2 where they fit. Extra values that do not fit
 * there are packed into Message.obj as a JNIMessageFloats, JNIMessageInts or JNIMessageStrs
 * holder. A receiver must cast obj to the holder type that matches the overload used for that
 * what.
 */
package com.torbedor.iReader.JNI.reflect;

import android.os.Message;

import com.torbedor.iReader.JNI.ui.JNIMessageFloats;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.app.APP;

public class JNIHandler {
    public static void sendMessage(int what, int param1, int param2) {
        APP.sendMessage(what, param1, param2);
    }

    public static void sendEmptyMessage(int what) {
        APP.sendEmptyMessage(what);
    }

    /**
     * Java picks the (int, int, int) overload for int arguments, so only float arguments reach
     * this form. It pads lineP3 and lineP4 with 0.
     */
    public static void sendMessage(int what, float lineP1, float lineP2) {
        sendMessage(what, lineP1, lineP2, 0, 0);
    }

    public static void sendMessage(int what, float lineP1, float lineP2, float lineP3, float lineP4) {
        // Floats cannot go in arg1/arg2, so all four values travel in obj and arg1/arg2 stay 0.
        Message message = new Message();
        Object pageLine = new JNIMessageFloats(lineP1, lineP2, lineP3, lineP4);
        message.what = what;
        message.obj = pageLine;
        APP.sendMessage(message);
    }

    public static void sendMessage(int what, int param1, int param2, int pagelinenum, int position) {
        Message message = new Message();
        // param1/param2 go in arg1/arg2, while pagelinenum and position travel in obj as x and y.
        JNIMessageInts pageLine = new JNIMessageInts();
        pageLine.x = pagelinenum;
        pageLine.y = position;
        message.what = what;
        message.arg1 = param1;
        message.arg2 = param2;
        message.obj = pageLine;
        APP.sendMessage(message);
    }

    public static void sendMessage(int what, int param1, int param2, String book, String s) {
        // book becomes str1 and s becomes str2 of the holder in obj.
        JNIMessageStrs jnimsg = new JNIMessageStrs();
        Message message = new Message();
        jnimsg.str1 = book;
        jnimsg.str2 = s;
        message.what = what;
        message.arg1 = param1;
        message.arg2 = param2;
        message.obj = jnimsg;
        APP.sendMessage(message);
    }
}
