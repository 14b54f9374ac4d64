package app.core;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.List;

/**
 * Reads a chapter's listen-along data from the file cache (a JSON array) and hands it to the data
 * manager; without a cached file the manager fetches it.
 */
public class FetchTask<T> implements Runnable {
    private final TwsDataManager mManager;
    private final AudioRequest mRequest;

    public FetchTask(TwsDataManager manager, AudioRequest request) {
        mManager = manager;
        mRequest = request;
    }

    @Override
    public void run() {
        File file = mManager.getCachedFile(mRequest.getRequestNeedBookId(), mRequest.getRequestNeedChapterId());
        if (file == null) {
            mManager.onFileFail(mRequest);
            return;
        }
        List list;
        try {
            String text = FILE.read(file.getAbsolutePath());
            if (mRequest.dataType == 1) {
                list = JSON.parseArray(text, AudioParaInfo.class);
            } else {
                list = JSON.parseArray(text, ParaRecord.class);
            }
        } catch (Exception e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            file.delete();
            mManager.onFileFail(mRequest);
            return;
        }
        mManager.onDataLoaded(mRequest, list);
    }
}
