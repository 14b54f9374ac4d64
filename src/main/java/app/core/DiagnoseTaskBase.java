package app.core;

public class DiagnoseTaskBase<T> {

    public interface DiagnoseCallback {
    }
}
