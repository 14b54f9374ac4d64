package app.core;

public class QrMatrix {
}
