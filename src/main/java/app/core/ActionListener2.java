package app.core;

/**
 * Same shape as ActionCallback but a separate type, so the two are not interchangeable.
 */
public interface ActionListener2 {
    void onAction();
}
