package app.core;

public class AutoBuyResult {
}
