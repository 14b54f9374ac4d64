/*
 * Builds the type 1 client message that opens a session. It carries flag, protocol version,
 * package name, ticket, device id, IPv4 address, coordinates and network type. Connect.Builder
 * gathers the values, and its builder() passes itself to the constructor. The constructor copies
 * the values, runs getByteLength and then builds the header from the resulting length. writeBuffer
 * checks the required fields again, then writes the fields in the same order that getByteLength
 * counts them.
 */
package cn.dradaria.neopush.protocol.model.message;

import cn.dradaria.neopush.protocol.ByteBufferOutputStream;
import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.MessageHeader;
import cn.dradaria.neopush.protocol.model.VariableData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * CONNECT Message
 *
 */
public class Connect extends ClientMessage {

    /**
     * Message type handed to MessageHeader in the constructor.
     */
    public int type = 1;
    
    public int flag;
    
    public int protocolVersion;

    public String packageName;

    public String ticket;

    public int ip;

    public String deviceId;

    public int latitude = 0;
    public int longitude = 0;
    public int network;
    /**
     * Total message size in bytes, set by getByteLength. If that call fails in the constructor,
     * this stays 0 and the header is built with 0.
     */
    public int length;
    public byte[] mPayload;

    public Connect(Connect.Builder builder) {
        this.flag = builder.Flag;
        this.protocolVersion = builder.ProtocolVersion;
        this.packageName = builder.PackageName;
        this.ticket = builder.Ticket;
        this.ip = builder.Ip;
        this.deviceId = builder.DeviceId;

        latitude = builder.Latitude;
        longitude = builder.Longitude;
        network = builder.Network;
        
        // A null ticket or deviceId is caught and printed here, so construction still succeeds;
        // writeBuffer throws later for the same case.
        try {
            getByteLength();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NeoPushException e) {
            e.printStackTrace();
        }
        mHeader = new MessageHeader(type, length);

    }
    
    /**
     * The sum is 21 fixed bytes plus the UTF-8 sizes of the three strings. For example, package
     * "com.a" (5), a 10-byte ticket and a 15-byte deviceId give 21 + 5 + 10 + 15 = 51.
     */
    @Override
    public void getByteLength() throws UnsupportedEncodingException,
            NeoPushException {
        if ((ticket == null) || (deviceId == null)) {
            throw new NeoPushException("Ticket or DeviceId is null");
        }

        // A null packageName counts as 2 data bytes, making 4 with its prefix.
        int varPgLength = packageName == null ? 2 : packageName.getBytes("UTF-8").length;
        
        length = 4                                              // header
                + 1                                             // flag
                + 1                                             // ProtocolVersion
               + varPgLength + 2                                // packageName & length
               + ticket.getBytes("UTF-8").length + 2               // ticket & length
               + deviceId.getBytes("UTF-8").length + 2          // deviceId & length
               + 4                                              // ip
               + 4                                              // latitude longitude
               + 1;                                             // network
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getIp() {
        return this.ip;
    }

    public int getLatitude() {
        return this.latitude;
    }

    public int getLength() {
        return length;
    }
    
    public int getLongitude() {
        return this.longitude;
    }

    public int getNetwork() {
        return network;
    }
    
    public String getPackageName() {
        return this.packageName;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }
    
    public String getTicket() {
        return this.ticket;
    }

    public int getType() {
        return type;
    }
    
    
    @Override
    public void writeBuffer(ByteBufferOutputStream bb) throws IOException,
            NeoPushException {
        
        // Repeats the null check, so a message missing ticket or deviceId fails before anything is
        // written.
        getByteLength();
        bb.clear();
        bb.write(mHeader.getHeadBytes());

        // flag, protocolVersion and network are each counted as one byte in getByteLength.
        bb.write(flag);                                                     // flag

        bb.write(protocolVersion);                                          // Protocol Version

        bb.write(new VariableData(packageName).getPayload());               // packageName &length

        bb.write(new VariableData(ticket).getPayload());                    // ticket &length

        bb.write(new VariableData(deviceId).getPayload());                  // deviceId

        // The IP goes out big-endian, most significant byte first, so 0xC0A80001 is sent as C0 A8
        // 00 01.
        bb.write((ip >> 24) & 0xFF);                                        // ip
        bb.write((ip >> 16) & 0xFF);
        bb.write((ip >> 8) & 0xFF);
        bb.write(ip & 0xFF);

        // Latitude and longitude keep only their low 16 bits, high byte first. For example, 70000
        // (0x11170) is sent as 11 70.
        bb.write((latitude >> 8) & 0xff);                                   // latitude
        bb.write(latitude & 0xff);

        bb.write((longitude >> 8) & 0xff);                                   // longitude
        bb.write(longitude & 0xff);

        bb.write(network);                                                  // network
        bb.flip();
        
    }

    /**
     * CONNECT Builder
     *
     */
    public static class Builder {
        /**
         * The Connect constructor reads these public fields directly. Unset ints default to 0 and
         * unset strings to null.
         */
        public int Flag;

        public int ProtocolVersion;
        
        public String PackageName;

        public String Ticket;

        public int Ip;

        public String DeviceId;

        public int Latitude = 0;
        public int Longitude = 0;
        public int Network;
        
        /**
         * Each call creates a new Connect from the current field values, so one builder can
         * produce several messages.
         */
        public Connect builder() {
            return new Connect(this);
        }
        
        public Connect.Builder setDeviceId(String deviceId) {
            this.DeviceId = deviceId;
            return this;
        }

        /**
         * Unlike the other setters, this returns nothing and cannot be chained, so call it as its
         * own statement.
         */
        public void setFlag(int flag) {
            this.Flag = flag;
        }

        public Connect.Builder setIp(int ip) {
            this.Ip = ip;
            return this;
        }

        public Connect.Builder setLatitude(int latitude) {
            this.Latitude = latitude;
            return this;
        }
        public Connect.Builder setLongitude(int longitude) {
            this.Longitude = longitude;
            return this;
        }
        
        public Connect.Builder setNetwork(final int newwork) {
            this.Network = newwork;
            return this;
        }
        
        public Connect.Builder setPackageName(String pkgName) {
            this.PackageName = pkgName;
            return this;
        }

        public Connect.Builder setProtocolVersion(int pv) {
            this.ProtocolVersion = pv;
            return this;
        }

        public Connect.Builder setTicket(String ticket) {
            this.Ticket = ticket;
            return this;
        }
        
        @Override
        public String toString() {
            return "Builder{" +
                    "Flag=" + Flag +
                    ", ProtocolVersion=" + ProtocolVersion +
                    ", PackageName='" + PackageName + '\'' +
                    ", Ticket='" + Ticket + '\'' +
                    ", Ip=" + Ip +
                    ", DeviceId='" + DeviceId + '\'' +
                    ", Latitude=" + Latitude +
                    ", Longitude=" + Longitude +
                    ", Network=" + Network +
                    '}';
        }

    }

}
