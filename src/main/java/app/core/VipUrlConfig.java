package app.core;

public class VipUrlConfig {
    public static int SVIP_PAGE_URL;
    public static int VIP_PAGE_URL;
    public static int SVIP_URL;
    public static int VIP_URL;
    public static int URL_SVIP;
    public static int URL_VIP;
}
