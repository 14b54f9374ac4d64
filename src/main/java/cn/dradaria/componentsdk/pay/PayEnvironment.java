/*
 * Lists three pay environments, with ordinals in declaration order: DEV 0, TEST 1, FORMAL 2.
 */
package cn.dradaria.componentsdk.pay;

public enum PayEnvironment {
    DEV, TEST, FORMAL;

    PayEnvironment() {
    }
}
