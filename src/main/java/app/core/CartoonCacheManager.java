package app.core;

public class CartoonCacheManager {
}
