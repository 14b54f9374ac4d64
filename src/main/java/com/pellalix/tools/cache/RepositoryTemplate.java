/*
 * Settings for a repository: the cacheVersion that CacheHandler writes on save and must match on
 * load, plus a needEncrypt flag.
 */
package com.pellalix.tools.cache;

public class RepositoryTemplate {
    public int cacheVersion;
    public boolean needEncrypt;

    public RepositoryTemplate(int version, boolean encrypt) {
        cacheVersion = version;
        needEncrypt = encrypt;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    /**
     * Changing it makes entries saved under the old version load as null.
     */
    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }
}
