package app.core;

public interface HttpEventListener {
}
