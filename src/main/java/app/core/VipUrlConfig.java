package app.core;

public class VipUrlConfig {
}
