package app.core;

public class VipUtil {
}
