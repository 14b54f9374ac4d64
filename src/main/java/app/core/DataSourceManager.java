package app.core;

import android.os.Bundle;
import com.torbedor.iReader.sign.ShelfNewUserModel;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Hub of the shelf's data sources (the shelf itself, the new-user welfare model). Observers get a
 * Bundle on every change: dataType 1 for a refresh of a source (sourceType names it), 2 for a
 * change of the welfare tasks. A newly registered observer first gets a sticky bundle
 * (isInitialSticky) with the current source.
 */
public class DataSourceManager extends Observable {
    private static DataSourceManager sInstance;
    private String mDataSource;
    private ShelfNewUserModel mModel;

    public static synchronized DataSourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataSourceManager();
        }
        return sInstance;
    }

    public void setDataSource(String source) {
        mDataSource = source;
    }

    public ShelfNewUserModel getModel() {
        return mModel;
    }

    public void register(Observer observer) {
        addObserver(observer);
        Bundle sticky = new Bundle();
        sticky.putBoolean("isInitialSticky", true);
        sticky.putString("sourceType", mDataSource);
        observer.update(this, sticky);
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    private void publish(int dataType, String sourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        bundle.putString("sourceType", sourceType);
        setChanged();
        notifyObservers(bundle);
    }

    /** A source's data changed; the others reload what they show of it. */
    public void refresh(String sourceType) {
        publish(1, sourceType);
    }

    /** The gift of a day's task was taken. */
    public void drawGift(ShelfNewUserModel.ActInfoBean act, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean task,
            ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean gift) {
        publish(2, mDataSource);
    }

    /** A welfare task (e.g. "login") is done. */
    public void finishTask(String task) {
        publish(2, mDataSource);
    }

    /** The digest cache is stale; shelves showing it reload. */
    public void clearDigestCache() {
        publish(1, "DATA_SOURCE_DIGEST");
    }

    /** The last act of the model's list, or null. */
    public static ShelfNewUserModel.ActInfoBean findLastAct(ShelfNewUserModel model) {
        List<ShelfNewUserModel.ActInfoBean> acts = model == null ? null : model.actList;
        return acts == null || acts.isEmpty() ? null : acts.get(acts.size() - 1);
    }

    public void release() {
        deleteObservers();
        mModel = null;
    }
}
