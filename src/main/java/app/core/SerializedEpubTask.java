/*
 * Adds logging and a failure report to tasks keyed by a string and tied to a book id. Each
 * lifecycle override calls the base task first, then logs with the task's class name, hash and
 * key. reportFailure marks the task finished and calls onFinish with a JSON description of the
 * failure.
 */
package app.core;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SerializedEpubTask extends BaseTask {

    public abstract String getKey();

    public abstract int getBookId();

    @Override
    public void onFinish(boolean isSuccess, Object result) {
        super.onFinish(isSuccess, result);
        if (isSuccess) {
            // Success is logged at debug level and failure at error level, with the same message
            // layout.
            LOG.D("SERIALIZEDEPUB", "finish task " + toString() + " success " + ",taskKey=" + getKey());
        } else {
            LOG.E("SERIALIZEDEPUB", "finish task " + toString() + " fail " + ",taskKey=" + getKey());
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        LOG.E("SERIALIZEDEPUB", "cancel task " + toString() + ", taskKey=" + getKey());
    }

    @Override
    public void onExecute() {
        super.onExecute();
        LOG.D("SERIALIZEDEPUB", "execute task " + toString() + ", taskKey=" + getKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.E("SERIALIZEDEPUB", "pause task " + toString() + " " + ",taskKey=" + getKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.D("SERIALIZEDEPUB", "resume task " + toString() + " " + ",taskKey=" + getKey());
    }


    @Override
    public SerializedEpubTask clone() throws CloneNotSupportedException {
        // Relies on the base class clone and narrows the type; subclasses share any referenced
        // objects unless they copy them.
        return (SerializedEpubTask) super.clone();
    }

    @Override
    public String toString() {
        // Gives a short identity such as "MyTask@1a2b" that the log lines and failure JSON use.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public void reportFailure(Object reason) {
        // Marks the task finished before building the report, so onFinish runs after the base
        // state changed.
        markFinished();
        JSONObject json = new JSONObject();
        try {
            json.put("task", toString());
            json.put("taskKey", getKey());
            // A JSONException here is only logged, and onFinish still runs with whatever fields
            // were set.
            json.put("reason", reason);
        } catch (JSONException e) {
            LOG.e(e);
        }
        onFinish(false, json);
    }
}
