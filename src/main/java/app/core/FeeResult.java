package app.core;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The result of a fee action for a ChapterParam: its code and message, and the error of a failure.
 */
public class FeeResult {
    public ChapterParam param;
    public int code;
    public String message;
    public Exception exception;

    public FeeResult(ChapterParam param, int code, String message, Exception exception) {
        this.param = param;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public int getFirstChapterId() {
        return param == null ? 0 : param.getFirstChapterId();
    }

    /** The result as the plugins get it. */
    public static Bundle toBundle(FeeResult result) {
        Bundle bundle = new Bundle();
        if (result == null) {
            return bundle;
        }
        bundle.putInt("code", result.code);
        bundle.putString("message", result.message);
        if (result.exception != null) {
            bundle.putString("exception", String.valueOf(result.exception.getMessage()));
        }
        if (result.param != null) {
            bundle.putInt("bookId", result.param.bookId);
            bundle.putInt("type", result.param.type);
            bundle.putBoolean("isBatch", result.param.isBatch);
            bundle.putString("action", result.param.action);
            if (result.param.chapterIds != null) {
                bundle.putIntegerArrayList("chapterIds", new ArrayList<>(result.param.chapterIds));
            }
        }
        return bundle;
    }
}
