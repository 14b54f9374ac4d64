/*
 * Abstract storage for one cache string, paired with a template whose cacheVersion CacheHandler
 * reads through getTemplate.
 */
package com.pellalix.tools.cache;

public abstract class CacheRepository<T extends RepositoryTemplate> {
    public T mTemplate;

    public CacheRepository(T template) {
        mTemplate = template;
    }

    public abstract void write(String content);

    public abstract String read();

    public abstract void clear();

    public T getTemplate() {
        return mTemplate;
    }
}
