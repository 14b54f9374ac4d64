package app.core;

import com.torbedor.iReader.tools.MD5;

import org.json.JSONObject;

import java.io.File;

/**
 * An ad of the schedule: its id, the position code it serves, the platform that renders it and
 * the resource (picture or video) that must be downloaded before it shows.
 */
public class PendingAd {

    public static class Platform {
        private final int platformId;

        public Platform(int platformId) {
            this.platformId = platformId;
        }

        /** 0 is the app's own renderer. */
        public int getPlatformId() {
            return platformId;
        }
    }

    public static class Resource {
        private final int resourceType;
        private final String resourceUrl;

        public Resource(int resourceType, String resourceUrl) {
            this.resourceType = resourceType;
            this.resourceUrl = resourceUrl;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        /** Where the downloaded resource is kept. */
        public File getFile() {
            return AdFileStorage.adResDir == null ? null : new File(AdFileStorage.adResDir, MD5.getMD5(resourceUrl));
        }

        public boolean isReady() {
            File file = getFile();
            return resourceUrl == null || resourceUrl.length() == 0 || (file != null && file.isFile());
        }
    }

    private String adId;
    private String positionCode;
    private Platform platform;
    private Resource resource;

    public static PendingAd parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PendingAd ad = new PendingAd();
        ad.adId = json.optString("ad_id");
        ad.positionCode = json.optString("pos_id");
        ad.platform = new Platform(json.optInt("platform", 0));
        JSONObject res = json.optJSONObject("res");
        ad.resource = new Resource(res == null ? 0 : res.optInt("type"), res == null ? "" : res.optString("url"));
        return ad;
    }

    public String getAdId() {
        return adId;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Resource getResource() {
        return resource;
    }
}
