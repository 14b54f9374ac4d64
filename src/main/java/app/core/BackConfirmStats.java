package app.core;

public class BackConfirmStats {
}
