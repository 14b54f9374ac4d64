/*
 * Builds the alias and device-info requests and decodes the server's replies. Each request
 * computes its body length in the constructor through getByteLength and stores it in the header.
 * writeBuffer then writes the header, the fixed fields and each string as a VariableData payload.
 * The replies read fields by absolute index from byte 4. The device request must size its strings
 * the same way it writes them, so both of its methods apply the same null-to-empty rule to oaid
 * and the same MEID presence test.
 */
package cn.dradaria.neopush.protocol.model.message;

import android.text.TextUtils;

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
import java.util.List;

public class SettingMsg {
	public static class SetAlias extends ClientMessage {
		public String packageName;
		public String regId;
		public String alias;
		public int length;
		public int requestId;

		public SetAlias(int requestId, String packageName, String regId,
				String alias) {
			this.requestId = requestId;
			this.packageName = packageName;
			this.regId = regId;
			this.alias = alias;

			// Header type 18. Its length is set inside getByteLength, not here.
			mHeader = new MessageHeader(18);
			try {
				getByteLength();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NeoPushException e) {
				e.printStackTrace();
			}
		}

		public String getAlias() {
			return alias;
		}

		/**
		 * Sets the header length itself instead of leaving it to the constructor. Any exception
		 * here, such as a null packageName, regId or alias, is printed, and the header length stays as
		 * MessageHeader(18) set it.
		 */
		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
			try {
				// 4 header bytes and 1 for requestId, then a 2-byte prefix plus the UTF-8 bytes
				// for each string. Example: one-byte package, regId and alias give 4 + 1 + 3 × 3 =
				// 14.
				length = 4
						+ 1
						+ 2
						+ packageName.getBytes("UTF-8").length
						+ 2
						+ regId.getBytes("UTF-8").length
						+ 2
						+ alias.getBytes("UTF-8").length;
				mHeader.setMsgLength(length);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public String getPackageName() {
			return packageName;
		}

		public String getRegId() {
			return regId;
		}

		public int getRequestId() {
			return requestId;
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {

			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(requestId);
			buf.write(new VariableData(packageName).getPayload());
			buf.write(new VariableData(regId).getPayload());
			buf.write(new VariableData(alias).getPayload());
			buf.flip();
		}
	}

	public static class SetAliasAck extends ServerMessage {
		public String packageName;
		public int returnCode;
		public int requestId;

		public SetAliasAck(ByteBuffer payload) {
			super(payload);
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

		@Override
		public void parser() {
			// Byte 4 is the return code, byte 5 the request id read as an unsigned byte, and bytes
			// 6 to 7 the big-endian name length.
			this.returnCode = mPayload.get(4);
			this.requestId = mPayload.get(5) & 0xFF;
			int packageLen = 0;
			packageLen = mPayload.get(6);
			packageLen <<= 8;
			packageLen = (packageLen & 0x0000FF00)
					+ (mPayload.get(7) & 0x000000FF);

			// The prefix and name must end within the limit. Example: packageLen 4 with limit 12
			// passes, and the slice covers bytes 6 to 11. Otherwise packageName stays null.
			if (6 + 2 + packageLen > mPayload.limit()) {
				return;
			}
			this.packageName = new VariableData(ByteUtils.trimBytes(mPayload, 6,
					6 + 2 + packageLen - 1)).getData();
		}
	}

	/**
	 * Reports device details. imeis must be non-null, since the constructor reads its size.
	 * meidSize is a 0 or 1 flag telling the reader whether a MEID field follows.
	 */
	public static class SetDevice extends ClientMessage {
		public String romUi;
		public String make;
		public String model;
		public int imeiSize;
		public List<String> imeis;

		public String meid;
		public int meidSize;
		public String romVersion;
		public long userId;
		/**
		 * Placeholder, overwritten by getByteLength in the constructor.
		 */
		public int length = 16;

		public String oaid = "";

		public SetDevice(String romUi, long userId, String make, String model,
				List<String> imeis, String meid, String romVersion, String oaid) {

			mHeader = new MessageHeader(5);

			this.romUi = romUi;
			this.userId = userId;
			this.make = make;
			this.model = model;

			this.imeis = imeis;
			imeiSize = imeis.size();
			this.meid = meid;
			this.oaid = oaid;

			// TextUtils.isEmpty treats both null and "" as absent, so neither produces a MEID
			// field.
			if (TextUtils.isEmpty(meid)) {
				meidSize = 0;
			} else {
				meidSize = 1;
			}
			this.romVersion = romVersion;

			try {
				getByteLength();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NeoPushException e) {
				e.printStackTrace();
			}
			mHeader.setMsgLength(length);
		}

		@Override
		public void getByteLength() throws UnsupportedEncodingException,
				NeoPushException {
			// 4 covers the header and 8 userId. The two single bytes added below are the IMEI
			// count and the MEID flag. Fields are summed in a different order than written, which
			// only affects the total.
			length = 4 + 8 + new VariableData(romUi).getPayload().length;
			length += new VariableData(make).getPayload().length;
			length += new VariableData(model).getPayload().length;
			length += new VariableData(romVersion).getPayload().length;
			length += 1;

			for (String imei : imeis) {
				length += new VariableData(imei).getPayload().length;
			}

			length += 1;
			if (!TextUtils.isEmpty(meid)) {
				length += new VariableData(meid).getPayload().length;
			}
			// Replaced with "" so this count matches writeBuffer, which makes the same
			// substitution before writing.
			if (oaid == null) {
				oaid = "";
			}
			length += new VariableData(oaid).getPayload().length;
		}

		@Override
		public String toString() {
			return "SetDevice{" + "romUi='" + romUi + '\'' + ", userId="
					+ userId + ", length=" + length + ", make='" + make + '\''
					+ ", model='" + model + '\'' + ", imeiSize=" + imeiSize
					+ ", imeis=" + imeis + ", meid='" + meid + '\''
					+ ", meidSize=" + meidSize + ", romVersion='" + romVersion
					+ '\'' + ", oaid='" + oaid + '\'' + '}';
		}

		@Override
		public void writeBuffer(ByteBufferOutputStream buf) throws IOException,
				NeoPushException {

			buf.clear();
			buf.write(mHeader.getHeadBytes());
			buf.write(userId);
			buf.write(new VariableData(romUi).getPayload());
			buf.write(new VariableData(make).getPayload());
			buf.write(new VariableData(model).getPayload());
			// The count is the list size taken at construction, followed by one prefixed entry for
			// each element.
			buf.write(imeiSize);
			for (String imei : imeis) {
				buf.write(new VariableData(imei).getPayload());
			}
			buf.write(meidSize);
			if (meidSize > 0) {
				// 扩展字段-增加MEID
				buf.write(new VariableData(meid).getPayload());
			}
			buf.write(new VariableData(romVersion).getPayload());

			if (oaid == null) {
				oaid = "";
			}
			buf.write(new VariableData(oaid).getPayload());

			buf.flip();
		}
	}

	public static class SetDeviceAck extends ServerMessage {
		public int returnCode;

		public SetDeviceAck(ByteBuffer payload) {
			super(payload);
		}

		public int getReturnCode() {
			return returnCode;
		}

		/**
		 * Return code at byte 4, read unsigned as 0 to 255. Nothing else is parsed.
		 */
		@Override
		public void parser() {
			this.returnCode = mPayload.get(4) & 0xFF;
		}
	}
}
