/*
 * Holds the pay environment in a final field set to DEV.
 */
package cn.dradaria.componentsdk.pay;

public final class EnvironmentConfig {
    /**
     * 支付环境配置
     */
    public final static PayEnvironment environment = PayEnvironment.DEV;

    public EnvironmentConfig() {
    }
}
