package com.torbedor.iReader.Platform.Collection.behavior.repair;

import app.core.EventUploadListener;

/**
 * Where and how one stream of events is kept and uploaded: its log directory, topic and scene,
 * how many events are cached before an upload and the upload delay.
 */
public class EventConfig {
    private String mLogPath;
    private int mCacheSize;
    private long mDelayTime;
    private int mScene;
    private String mTopic;
    private EventUploadListener mUploadListener;

    private EventConfig(Builder builder) {
        mLogPath = builder.mLogPath;
        mCacheSize = builder.mCacheSize;
        mDelayTime = builder.mDelayTime;
        mScene = builder.mScene;
        mTopic = builder.mTopic;
        mUploadListener = builder.mUploadListener;
    }

    public String getLogPath() {
        return mLogPath;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public int getScene() {
        return mScene;
    }

    public String getTopic() {
        return mTopic;
    }

    public EventUploadListener getUploadListener() {
        return mUploadListener;
    }

    public static class Builder {
        private String mLogPath;
        private int mCacheSize = 20;
        private long mDelayTime = 30000;
        private int mScene;
        private String mTopic;
        private EventUploadListener mUploadListener;

        public Builder setLogPath(String logPath) {
            mLogPath = logPath;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            mDelayTime = delayTime;
            return this;
        }

        public Builder setScene(int scene) {
            mScene = scene;
            return this;
        }

        public Builder setTopic(String topic) {
            mTopic = topic;
            return this;
        }

        public Builder setUploadListener(EventUploadListener listener) {
            mUploadListener = listener;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
