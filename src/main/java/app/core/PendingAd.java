package app.core;

public class PendingAd {
}
