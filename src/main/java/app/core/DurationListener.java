package app.core;

/**
 * Receives a start signal followed by progress updates that carry a duration value.
 */
public interface DurationListener
{

    public void onStart();

    public void onProgress(long duration);
}
