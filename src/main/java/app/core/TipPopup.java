package app.core;

public class TipPopup {

    public void dismiss() {
    }
}
