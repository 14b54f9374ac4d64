/*
 * Static launchers that open the plugin, download, skin and font screens from a given activity.
 * Each one builds an explicit Intent, may attach a String array under the "downloads" extra for
 * the target screen, starts it, and then sets a left-slide transition. The transition is set on
 * APP.getCurrActivity() rather than on the activity passed in. For the DICT, Office and TTS
 * plugins the download path is always attached; for PDF it is attached only when the plugin still
 * needs fetching.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.iReader.fileDownload.UI.ActivitySkin;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import pdfplugin.PdfPluginState;

public class Plugin {
    /**
     * Always queues the "plugin_dict2" download path, whether or not that plugin is already
     * present.
     */
    public final static void startPluginDICT(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            intent.putExtra("downloads", new String[]{FileDownloadConfig.getDownloadFullPath("plugin_dict2")});
            act.startActivity(intent);
            // The animation is applied after startActivity, and to whichever activity APP reports
            // as current, which may differ from act.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public final static void startPluginPDF(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            // Attaches the path only when "pluginwebdiff_pdf" is not installed or PdfPluginState
            // reports an update is needed. Otherwise the screen opens with no "downloads" extra at
            // all.
            if (!PluginManager.isInstall("pluginwebdiff_pdf") || PdfPluginState.getInstance().needsUpdate()) {
                intent.putExtra("downloads", new String[]{FileDownloadConfig.getDownloadFullPath("pluginwebdiff_pdf")});
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public final static void startPluginOffice(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            intent.putExtra("downloads", new String[]{FileDownloadConfig.getDownloadFullPath("plugin_office")});
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * A null param leaves the "downloads" extra off the intent; act is used without a null guard.
     */
    public final static void startDownload(Activity act, String[] param) {
        Intent intent = new Intent(act, ActivityDownload.class);
        if (param != null) {
            intent.putExtra("downloads", param);
        }
        act.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public final static void startPlugin(Activity act, String[] param) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            if (param != null) {
                intent.putExtra("downloads", param);
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * requestCode is passed only as the "skin_pos" extra. The screen is opened with startActivity,
     * so no result comes back to act.
     */
    public final static void startSkin(Activity act, String[] param, int requestCode) {
        if (act != null) {
            Intent intent = new Intent(act, ActivitySkin.class);
            intent.putExtra("skin_pos", requestCode);
            if (param != null) {
                intent.putExtra("downloads", param);
            }
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public final static void startPluginTTS(Activity act) {
        if (act != null) {
            Intent intent = new Intent(act, ActivityPluginMain.class);
            String[] downloads = new String[]{FileDownloadConfig.getDownloadFullPath("plugin_tts")};
            intent.putExtra("downloads", downloads);
            act.startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public final static void startFont(Activity act, String[] param, int requestCode) {
        if (act != null) {
            // When the caller is the TXT book browser, prepareToLeave runs before the font screen
            // is started.
            if (act instanceof Activity_BookBrowser_TXT) {
                ((Activity_BookBrowser_TXT) act).prepareToLeave();
            }
            Intent intent = new Intent(act, ActivityAllFont.class);
            if (param != null) {
                intent.putExtra("downloads", param);
            }
            // Zero means a plain start; any other value asks for a result. For example,
            // requestCode 5 makes act's onActivityResult receive 5 when the font screen returns.
            if (requestCode != 0) {
                act.startActivityForResult(intent, requestCode);
            } else {
                act.startActivity(intent);
            }
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
