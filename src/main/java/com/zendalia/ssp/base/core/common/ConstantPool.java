package com.zendalia.ssp.base.core.common;

/**
 * Constants shared by the SDK.
 */
public class ConstantPool {
    /** The ad types and the numbers the server uses for them. */
    public enum AdType {
        SPLASH(1, "开屏广告"),
        BANNER(2, "横幅广告"),
        INSERT(3, "插屏广告"),
        NATIVE(4, "原生广告"),
        SEARCH(5, "搜索广告"),
        LOCKAD(6, "锁屏广告");

        private final int type;
        private final String name;

        AdType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public static AdType getAdTypeByType(int type) {
            for (AdType adType : values()) {
                if (adType.type == type) {
                    return adType;
                }
            }
            return null;
        }
    }
}
