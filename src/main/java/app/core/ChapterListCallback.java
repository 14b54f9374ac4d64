package app.core;

import java.util.ArrayList;

public interface ChapterListCallback {
    void onListLoaded(ArrayList arrayList);

    void onError(int code);

    void onResult(ArrayList list);
}
