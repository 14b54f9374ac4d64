package app.core;

public class TipPopup {
}
