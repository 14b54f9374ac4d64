package cn.dradaria.componentsdk.pay;

public enum ServerEnvironment {
	DEV, TEST, FORMAL
}
