package app.core;

/** The reports an ad position sends: the url of each, and whether it is sent. */
public class Action {

    protected String showReportUrl;
    protected String clickReportUrl;
    protected String installReportUrl;

    public boolean isShowReportEnabled() {
        return showReportUrl != null && showReportUrl.length() > 0;
    }

    public boolean isClickReportEnabled() {
        return clickReportUrl != null && clickReportUrl.length() > 0;
    }

    public boolean isInstallReportEnabled() {
        return installReportUrl != null && installReportUrl.length() > 0;
    }

    public String getShowReportUrl() {
        return showReportUrl;
    }

    public String getClickReportUrl() {
        return clickReportUrl;
    }

    public String getInstallReportUrl() {
        return installReportUrl;
    }
}
