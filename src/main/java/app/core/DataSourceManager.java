package app.core;

import com.torbedor.iReader.sign.ShelfNewUserModel;
import java.util.Observer;

public class DataSourceManager {
    private String mDataSource;
    private ShelfNewUserModel mModel;

    private static DataSourceManager sInstance;

    public static synchronized DataSourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataSourceManager();
        }
        return sInstance;
    }

    public void drawGift(ShelfNewUserModel.ActInfoBean actInfoBean, ShelfNewUserModel.ActInfoBean.DayTaskBean.TaskBean taskBean, ShelfNewUserModel.ActInfoBean.DayTaskBean.GiftBean giftBean) {
    }

    public void finishTask(String text) {
    }

    public ShelfNewUserModel getModel() {
        return mModel;
    }

    public static ShelfNewUserModel.ActInfoBean findLastAct(ShelfNewUserModel shelfNewUserModel) {
        return null;
    }

    public void release() {
    }

    public void refresh(String text) {
    }

    public void setDataSource(String text) {
        mDataSource = text;
    }

    public void clearDigestCache() {
    }

    public void register(Observer observer) {
    }

    public void removeObserver(Observer observer) {
    }
}
