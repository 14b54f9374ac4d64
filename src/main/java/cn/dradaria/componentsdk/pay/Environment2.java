package cn.dradaria.componentsdk.pay;

public enum Environment2 {
    /**
     * ordinal() follows declaration order. Adding new values at the end keeps the existing
     * ordinals unchanged.
     */
    DEV, TEST, FORMAL;

    Environment2() {
    }
}
