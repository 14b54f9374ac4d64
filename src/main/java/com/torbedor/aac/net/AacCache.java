package com.torbedor.aac.net;

public class AacCache {

    public static class Config {
    }
}
