package app.core;

/** An ad chosen for a position, with the position it shows in. */
public class AdEntry {

    private final PendingAd ad;
    private final AdPosition placement;

    public AdEntry(PendingAd ad, AdPosition placement) {
        this.ad = ad;
        this.placement = placement;
    }

    public PendingAd getAd() {
        return ad;
    }

    public AdPosition getPlacement() {
        return placement;
    }
}
