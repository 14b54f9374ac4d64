package app.core;

public class DrmBuyInfo {
}
