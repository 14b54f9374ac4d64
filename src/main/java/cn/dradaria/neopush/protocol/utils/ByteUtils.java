/*
 * Extracts byte ranges from arrays and buffers and decodes UTF-8 text. Both trimBytes overloads
 * take inclusive start and end indices.
 */
package cn.dradaria.neopush.protocol.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ByteUtils {
    public static String Bytes2String(byte[] content){
        try {
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static byte[] trimBytes(byte[] b,int startPos, int endPos) {
        if (b == null) {
            return null;
        }

        // The end index must lie inside the array and must not come before the start. Any
        // violation returns null instead of throwing.
        if (b.length <= startPos || b.length <= endPos || endPos < startPos
                || startPos < 0 || endPos < 0) {
            return null;
        }

        // The range is inclusive. For example, start 1 and end 3 copy three bytes, those at
        // indices 1, 2 and 3.
        int len = endPos - startPos + 1;
        byte[] subB = new byte[len];
        for (int i = 0; i < len; i++) {
            subB[i] = b[i + startPos];
        }
        return subB;
    }
    
    public static  byte[] trimBytes(ByteBuffer b,int startPos, int endPos){
        if (b == null)
        {
            return null;
        }
        // There is no range check here. The absolute get leaves the buffer's position unchanged,
        // and it throws IndexOutOfBoundsException for an index outside the limit.
        int len = endPos - startPos + 1;
        byte[] subB = new byte[len];
        for(int i = 0;i < len; i++){
            subB[i] =  b.get(startPos+i);
        }
        return subB;
    }
}
