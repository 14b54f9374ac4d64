package app.core;

public class PageCacheConfig {
}
