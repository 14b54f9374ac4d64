package app.core;

/**
 * Lifecycle callbacks for start, finish and error.
 */
public interface StateListener
{
    public void onStart();

    public void onFinish();

    public void onError();
}
