package app.core;

public class UPlusBridge {
}
