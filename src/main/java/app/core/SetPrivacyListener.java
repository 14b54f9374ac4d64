/*
 * HTTP callback for one privacy change. On a network failure (action 0) it posts
 * NetErrorToastTask; on a response (action 5) it checks the code through
 * PrivacySettingPresenter.isSuccessResponse and posts SetPrivacyResultTask with the outcome. Both
 * posts are skipped if the view has already detached, and kind and value carry the requested
 * change to the result task.
 */
package app.core;

import com.torbedor.iReader.plugin.PluginRely;

public class SetPrivacyListener implements PluginRely.IPluginHttpListener {
    public final int kind;
    public final String value;
    public final PrivacySettingPresenter presenter;

    public SetPrivacyListener(PrivacySettingPresenter presenter, int kind, String value) {
        this.presenter = presenter;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public <T> void onHttpEvent(int action, Object result, Object... objects) {
        boolean success = false;
        switch (action) {
            case 0:
                if (presenter.view.isViewAttached()) {
                    PluginRely.runOnUiThread(new NetErrorToastTask(this));
                }
                break;
            case 5:
                // 获取数据解析
                success = PrivacySettingPresenter.isSuccessResponse(presenter, result);
                if (presenter.view.isViewAttached()) {
                    final boolean sus = success;
                    PluginRely.runOnUiThread(new SetPrivacyResultTask(this, sus));
                }
                break;
            default:
                break;
        }
    }
}
