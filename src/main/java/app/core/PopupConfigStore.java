package app.core;

public class PopupConfigStore {
}
