package app.core;

public class PriceRemindManager {
}
