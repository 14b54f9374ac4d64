package cn.dradaria.componentsdk.pay;

/**
 * Holds a name and a raw body. The body array is stored and returned as given, so the caller and
 * this object share the same array.
 */
public class PayPacket {
    private String name;
    private byte[] body;

    public PayPacket() {
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the body
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @param body the body to set
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

}
