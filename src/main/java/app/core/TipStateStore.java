package app.core;

public class TipStateStore {
}
