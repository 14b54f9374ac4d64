/*
 * Builds the register and unregister requests and decodes the server's replies. Each request sizes
 * its body in the constructor. getByteLength adds the UTF-8 byte counts of its strings to 4 header
 * bytes plus 2 per length prefix, and the total goes into the header. writeBuffer then writes the
 * header and each string as a VariableData payload. Both replies read a return code at byte 4 and
 * a length-prefixed package name from byte 5. packageName stays null when the name would run past
 * the limit.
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

public class RegisterMsg {
	public static class Register extends ClientMessage {
		public String packageName;
		public String regId;
		public String alias;
		public String topics;
		public String appId;
		public String appKey;
		/**
		 * Header plus four 2-byte prefixes. This value stays in use when getByteLength throws.
		 */
		public int length = 4 + 2 + 2 + 2 + 2;

		public Register(String packageName, String alias, String topics,
				String regId, String appId, String appKey) {
			this.packageName = packageName;
			this.alias = alias;
			this.regId = regId;
			this.topics = topics;
			this.appId = appId;
			this.appKey = appKey;
			mHeader = new MessageHeader(20);
			try {
				getByteLength();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NeoPushException e) {
				e.printStackTrace();
			}
			// Runs even after getByteLength threw, so a null packageName leaves the header length
			// at 12.
			mHeader.setMsgLength(length);
		}

		public String getAlias() {
			return alias;
		}

		public String getAppId() {
			return appId;
		}

		public String getAppKey() {
			return appKey;
		}

		/**
		 * Null alias, regId or topics add nothing. Example: package "com.a" (5 bytes) and alias
		 * "ab" (2) give 12 + 5 + 2 = 19. appId and appKey are not counted, and writeBuffer does
		 * not send them.
		 */
		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
			if (null == this.packageName) {
				throw new NeoPushException("package name can not be null");
			}
			this.length = 4 + 2 + 2 + 2 + 2
					+ this.packageName.getBytes("UTF-8").length;
			this.length += (this.alias == null ? 0 : this.alias
					.getBytes("UTF-8").length);
			this.length += (this.regId == null ? 0 : this.regId
					.getBytes("UTF-8").length);
			this.length += (this.topics == null ? 0 : this.topics
					.getBytes("UTF-8").length);
		}

		public String getPackageName() {
			return packageName;
		}

		public String getRegId() {
			return regId;
		}

		public String getTopics() {
			return topics;
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {

			buf.clear();
			buf.write(mHeader.getHeadBytes());
			// Written as packageName, regId, alias, topics. This differs from the summing order in
			// getByteLength, which leaves the total unchanged.
			buf.write(new VariableData(packageName).getPayload());
			buf.write(new VariableData(regId).getPayload());
			buf.write(new VariableData(alias).getPayload());
			buf.write(new VariableData(topics).getPayload());
			buf.flip();
		}
	}

	public static class RegAck extends ServerMessage {
		public String packageName;
		public int returnCode;

		public RegAck(ByteBuffer payload) {
			super(payload);
		}

		public String getPackageName() {
			return packageName;
		}

		public int getReturnCode() {
			return returnCode;
		}

		/**
		 * Bytes 5 and 6 hold the big-endian name length. The slice starts at byte 5, so it
		 * includes that prefix. Example: packageLen 5 passes only with a limit of at least 12, and
		 * the slice then covers bytes 5 to 11.
		 */
		@Override
		public void parser() {
			this.returnCode = mPayload.get(4);
			int packageLen = mPayload.get(5);
			packageLen <<= 8;
			packageLen = (packageLen & 0x0000FF00)
					+ (mPayload.get(6) & 0x000000FF);
			if (4 + 1 + packageLen + 2 > mPayload.limit()) {
				return;
			}
			this.packageName = new VariableData(ByteUtils.trimBytes(mPayload, 4
					+ 1, 4 + 1 + packageLen + 2 - 1)).getData();
		}
	}

	public static class UnRegister extends ClientMessage {
		public String packageName;
		public String regId;
		/**
		 * Header plus two 2-byte prefixes. This value is kept when getByteLength throws.
		 */
		public int length = 4 + 2 + 2;

		public UnRegister(String packageName, String regId) {
			this.packageName = packageName;
			this.regId = regId;
			mHeader = new MessageHeader(22);
			try {
				getByteLength();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NeoPushException e) {
				e.printStackTrace();
			}
			mHeader.setMsgLength(length);
		}

		/**
		 * A null regId throws NeoPushException, which the constructor prints, leaving the length
		 * at 8. packageName must be non-null, because its getBytes call would throw
		 * NullPointerException, which the constructor does not catch.
		 */
		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
			if (null == this.regId) {
				throw new NeoPushException("regId  can not be null");
			}
			this.length = 4 + 2 + 2 + this.regId.getBytes("UTF-8").length;
			this.length += this.packageName.getBytes("UTF-8").length;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getRegId() {
			return regId;
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {

			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(new VariableData(packageName).getPayload());
			buf.write(new VariableData(regId).getPayload());
			buf.flip();
		}
	}

	public static class UnRegAck extends ServerMessage {
		public String packageName;
		public int returnCode;

		public UnRegAck(ByteBuffer payload) {
			super(payload);
		}

		public String getPackageName() {
			return packageName;
		}

		public int getReturnCode() {
			return returnCode;
		}

		/**
		 * Same layout and bounds check as RegAck: return code at byte 4, length at bytes 5 and 6,
		 * name slice from byte 5.
		 */
		@Override
		public void parser() {
			this.returnCode = mPayload.get(4);
			int packageLen = mPayload.get(4 + 1);
			packageLen <<= 8;
			packageLen = (packageLen & 0x0000FF00)
					+ (mPayload.get(4 + 2) & 0x000000FF);
			if (4 + 1 + packageLen + 2 > mPayload.limit()) {
				return;
			}
			this.packageName = new VariableData(ByteUtils.trimBytes(mPayload,
					4 + 1, 4
							+ 1 + packageLen + 2 - 1)).getData();
		}
	}
}
