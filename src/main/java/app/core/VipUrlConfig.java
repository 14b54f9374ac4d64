package app.core;

import com.torbedor.iReader.app.URL;

/**
 * Pages that sell the VIP and super VIP memberships, on the configured server.
 */
public class VipUrlConfig {
    public static final String VIP_URL = URL.URL_BASE_PHP + "/web/vip/index";
    public static final String SVIP_URL = URL.URL_BASE_PHP + "/web/svip/index";
    public static final String URL_VIP = VIP_URL;
    public static final String URL_SVIP = SVIP_URL;
    public static final String VIP_PAGE_URL = VIP_URL;
    public static final String SVIP_PAGE_URL = SVIP_URL;
}
