package app.core;

/** The frames the client sends to the push gateway. */
public class OutgoingFrames {

    public static final byte TYPE_AUTHORIZE = 0x10;
    public static final byte TYPE_DELETE_ACK = 0x11;

    /** Identifies the device after the meta frame. */
    public static class AuthorizeFrame extends OutgoingFrame {
        private final int version;
        private final String productId;
        private final long deviceId;
        private final String channelId;
        private final String appVersion;
        private final String model;

        public AuthorizeFrame(int version, String productId, long deviceId, String channelId, String appVersion,
                              String model) {
            this.version = version;
            this.productId = productId;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.appVersion = appVersion;
            this.model = model;
        }

        @Override
        public byte type() {
            return TYPE_AUTHORIZE;
        }

        @Override
        public void encode() {
            out.put((byte) version);
            writeString(productId);
            out.putLong(deviceId);
            writeString(channelId);
            writeString(appVersion);
            writeString(model);
        }
    }

    /** Acknowledges messages so the gateway deletes them. */
    public static class DeleteAckFrame extends OutgoingFrame {
        private final String productId;
        private final int count;
        private final long[] jobIds;
        private final long[] ids;
        private final String[] tags;

        public DeleteAckFrame(String productId, int count, long[] jobIds, long[] ids, String[] tags) {
            this.productId = productId;
            this.count = count;
            this.jobIds = jobIds;
            this.ids = ids;
            this.tags = tags;
        }

        @Override
        public byte type() {
            return TYPE_DELETE_ACK;
        }

        @Override
        public void encode() {
            writeString(productId);
            out.putShort((short) count);
            for (int i = 0; i < count; i++) {
                out.putLong(jobIds[i]);
                out.putLong(ids[i]);
                writeString(tags[i]);
            }
        }
    }
}
