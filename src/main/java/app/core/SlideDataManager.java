package app.core;

/** Recomputes what the side-menu configuration decides, such as whether the PDF plugin is outdated. */
public class SlideDataManager {

    private static final SlideDataManager INSTANCE = new SlideDataManager();

    public static SlideDataManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        SlideConfigManager.getInstance().getPDFUpdateInfo();
    }
}
