package com.huawei.hms.ads;

public abstract class ChainedCheck {
    public ChainedCheck next = null;

    /**
     * Implementations may call checkNext to hand over to the next link.
     */
    public abstract boolean check();

    // Delegates to the next check in the chain; false when there is none.
    public boolean checkNext() {
        ChainedCheck chainedCheck = this.next;
        if (chainedCheck != null) {
            return chainedCheck.check();
        }
        return false;
    }
}
