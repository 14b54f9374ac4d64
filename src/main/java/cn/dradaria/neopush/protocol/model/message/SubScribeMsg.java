/*
 * Builds and reads the subscription messages of the push protocol. The three client requests
 * (subscribe, unsubscribe, get subscription) compute their body length into a MessageHeader when
 * constructed, and later serialize the header and their fields into a ByteBufferOutputStream. The
 * three server acks decode a received payload by absolute index in parser(). Each string on the
 * wire is a two-byte big-endian length followed by its bytes, as the ack parsers read it.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;
import cn.dradaria.neopush.protocol.model.ServerMessage;
import cn.dradaria.neopush.protocol.model.VariableData;
import cn.dradaria.neopush.protocol.utils.ByteUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class SubScribeMsg {

    /**
     * 订阅
     * regId: 注册id<br>
     * topics: 消息主题<br>
     * requestId: 请求id<br>
     * 
     */
    public static class SubScribe extends ClientMessage {

        public String regId;

        public String topics;

        public int requestId;

        public String packageName;
        /**
         * Starts at 11, the fixed part with no string bytes, and is overwritten by getByteLength
         * in the constructor.
         */
        public int length = 11;

        public SubScribe(int requestId, String packageName, String regId, String topics) {
            super();
            this.regId = regId;
            this.topics = topics;
            this.requestId = requestId;
            this.packageName = packageName;
            // mHeader must exist before getByteLength runs, because that method stores the
            // computed length into it.
            mHeader = new MessageHeader(14);
            // Only the two checked exceptions are caught here, so a null regId, topics or
            // packageName still throws NullPointerException out of the constructor.
            try {
                this.getByteLength();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NeoPushException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取message length
         * 
         * @throws UnsupportedEncodingException
         * @throws NeoPushException
         */
        @Override
        public void getByteLength() throws UnsupportedEncodingException, NeoPushException {
            // Adds the UTF-8 byte counts of the three strings to the constant 11, so multibyte
            // characters count by bytes, not chars; for example regId "abc", topics "t1" and
            // packageName "p" give 3+11+2+1 = 17.
            length = regId.getBytes("UTF-8").length + 11 + topics.getBytes("UTF-8").length + packageName.getBytes("UTF-8").length;
            mHeader.setMsgLength(length);
        }

        @Override
        public void writeBuffer(ByteBufferOutputStream outStream) throws IOException, NeoPushException {
            // The stream is cleared first and flipped last, so each call rewrites it from the
            // start and leaves only this message in it.
            outStream.clear();
            outStream.write(mHeader.getHeadBytes());
            outStream.write(this.requestId);
            // Fields go out in the order package name, regId, topics, which differs from the
            // constructor's parameter order; the receiver depends on this order.
            outStream.write(new VariableData(this.packageName).getPayload());
            outStream.write(new VariableData(this.regId).getPayload());
            outStream.write(new VariableData(this.topics).getPayload());
            outStream.flip();
        }

        @Override
        public String toString() {
            return "SubScribe{" + "regId='" + regId + '\'' + ", topics='" + topics + '\'' + ", requestId=" + requestId + ", packageName='"
                    + packageName + '\'' + ", length=" + length + '}';
        }
    }

    /**
     * unsubscribe
     */
    public static class UnSubscribe extends ClientMessage {

        public String regId;

        public String topics;

        public int requestId;

        public String packageName;
        public int length = 11;

        /**
         * Same layout and length rule as SubScribe; only the header value passed to MessageHeader
         * differs.
         */
        public UnSubscribe(int requestId, String packageName, String regId, String topics) {
            super();
            this.regId = regId;
            this.topics = topics;
            this.requestId = requestId;
            this.packageName = packageName;
            mHeader = new MessageHeader(16);
            try {
                this.getByteLength();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NeoPushException e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取message length
         * 
         * @throws UnsupportedEncodingException
         * @throws NeoPushException
         */
        @Override
        public void getByteLength() throws UnsupportedEncodingException, NeoPushException {
            length = regId.getBytes("UTF-8").length + 11 + topics.getBytes("UTF-8").length + packageName.getBytes("UTF-8").length;
            mHeader.setMsgLength(length);
        }

        @Override
        public void writeBuffer(ByteBufferOutputStream outStream) throws IOException, NeoPushException {
            outStream.clear();
            outStream.write(mHeader.getHeadBytes());
            outStream.write(this.requestId);
            outStream.write(new VariableData(this.packageName).getPayload());
            outStream.write(new VariableData(this.regId).getPayload());
            outStream.write(new VariableData(this.topics).getPayload());
            outStream.flip();
        }
    }

    /**
     * subscribe ack
     */
    public static class SubAck extends ServerMessage {

        public int requestId;

        public String packageName;

        public int returnCode;

        public SubAck(ByteBuffer msg) {
            super(msg);
        }

        public String getPackageName() {
            return packageName;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getReturnCode() {
            return returnCode;
        }

        /**
         * Reads by absolute index, so the buffer position is untouched; return code at 4 is a
         * single signed byte (-128..127) and request id at 5 a single unsigned byte (0..255).
         */
        @Override
        public void parser() {
            // parser return code
            this.returnCode = mPayload.get(4);

            // parser request id
            this.requestId = mPayload.get(5) & 0xFF;

            // Shifting before masking keeps only the high byte and drops sign extension; bytes
            // 0x01 0x02 give 258.
            int packageNameLength = (mPayload.get(6) << 8 & 0xff00) + (mPayload.get(7) & 0xff);

            // The end index 8 + len - 1 keeps the two prefix bytes plus the name, so VariableData
            // receives a complete length-prefixed field; with a length of 3 that is bytes 6
            // through 10.
            this.packageName = new VariableData(ByteUtils.trimBytes(mPayload, 6, 8 + packageNameLength - 1)).getData();
        }

    }

    /**
     * unsubscribe ack
     */
    public static class UnSubAck extends ServerMessage {

        public int requestId;

        public String packageName;

        public String topics;

        public int returnCode;

        public UnSubAck(ByteBuffer msg) {
            super(msg);
        }

        public String getPackageName() {
            return packageName;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getTopics() {
            return topics;
        }

        @Override
        public void parser() {
            // parser return code
            this.returnCode = mPayload.get(4);

            // parser request id
            this.requestId = mPayload.get(5) & 0xFF;

            int packageNameLength = ((mPayload.get(6) << 8) & 0xff00) + (mPayload.get(7) & 0xff);

            // The topics field starts right after the package field: 6 + 2 prefix bytes + name
            // length; a name length of 3 puts it at 11.
            int mTopicDataOffet = 8 + packageNameLength;

            this.packageName = new VariableData(ByteUtils.trimBytes(mPayload, 6, mTopicDataOffet - 1)).getData();

            // With the offset at 11, the topics length comes from bytes 11 and 12, and the text
            // starts at 13.
            int topicsLength = ((mPayload.get(mTopicDataOffet) & 0xff) << 8) + (mPayload.get(mTopicDataOffet + 1) & 0xff);

            // The range spans the topics prefix plus its data, ending at offset + topicsLength +
            // 1.
            topics = new VariableData(ByteUtils.trimBytes(mPayload, mTopicDataOffet, mTopicDataOffet + topicsLength + 2 - 1)).getData();

        }
    }

    /**
     * 获取订阅信息
     */
    public static class GetSubScribe extends ClientMessage {

        public String regId;

        public String packageName;

        /**
         * The starting value is replaced by getByteLength in the constructor.
         */
        public int length = 4 + 2 + 2;

        public GetSubScribe(String packageName, String regId) {
            super();
            this.packageName = packageName;
            this.regId = regId;
            // Set before getByteLength for the same reason as in SubScribe.
            mHeader = new MessageHeader(12);
            try {
                this.getByteLength();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NeoPushException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void writeBuffer(ByteBufferOutputStream outStream) throws IOException, NeoPushException {
            // Writes only the header and two length-prefixed strings, package name first; there is
            // no request id in this message.
            outStream.clear();
            outStream.write(mHeader.getHeadBytes());
            outStream.write(new VariableData(this.packageName).getPayload());
            outStream.write(new VariableData(this.regId).getPayload());
            outStream.flip();
        }

        @Override
        public void getByteLength() throws UnsupportedEncodingException, NeoPushException {
            // 8 is the fixed part with no string bytes, and the two strings add their UTF-8 byte
            // counts; for example package "ab" and regId "xyz" give 3+8+2 = 13.
            length = regId.getBytes("UTF-8").length + 8 + packageName.getBytes("UTF-8").length;
            mHeader.setMsgLength(length);
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRegId() {
            return regId;
        }
    }

    /**
     * 获取订阅信息ack
     */
    public static class GetSubAck extends ServerMessage {

        public String packageName;
        public String topics;
        public int returnCode;

        public GetSubAck(ByteBuffer msg) {
            super(msg);
        }

        public String getPackageName() {
            return packageName;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getTopics() {
            return topics;
        }

        @Override
        public void parser() {
            // parser return code
            this.returnCode = mPayload.get(4);

            // This ack has no request id, so the package name prefix sits one byte earlier than in
            // SubAck, at 5 and 6.
            int packageNameLength = ((mPayload.get(5) & 0xff) << 8) + (mPayload.get(6) & 0xff);
            this.packageName = new VariableData(ByteUtils.trimBytes(mPayload, 5, 5 + packageNameLength + 2 - 1)).getData();

            // The topics prefix follows the package field at 5 + 2 + name length; a name length of
            // 4 puts it at bytes 11 and 12.
            int topicsLength = ((mPayload.get(7 + packageNameLength) & 0xff) << 8) + (mPayload.get(8 + packageNameLength) & 0xff);

            // Passes the topics prefix and data, from 7 + name length up to that start +
            // topicsLength + 1, for VariableData to decode.
            topics = new VariableData(ByteUtils.trimBytes(mPayload, 7 + packageNameLength, 7 + packageNameLength + topicsLength + 2 - 1)).getData();

        }

    }

}
