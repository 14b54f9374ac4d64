package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.knowledge.widget.KnowledgeFloatView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.task.ReadDuration;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.voice.entity.Relation;

import java.io.File;
import java.util.Map;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.BookContext;
import app.core.ChapterRightChecker;
import app.core.JSCallbackManager;
import app.core.TtsController;

/**
 * Reader fragment that also receives the layout core's events, token loading, ad page, chapter
 * keyword and EPUB font switch callbacks.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>  implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback {
    public LayoutCore            layoutCore;
    public KnowledgeFloatView    knowledgeFloatView;
    public String                      bookId2;
    public boolean                     chapPackEnabled;
    public ReadDuration readDuration;
    public BookContext bookProvider;
    public Relation              relation;
    public boolean                     isAIRead;
    public TWSManager twsManager;
    public void setKnowledgeFloatVisiable(boolean visiable) {
        if(knowledgeFloatView!=null){
            knowledgeFloatView.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
    }
    public TtsController ttsController;

    public void setOnSerializedEpubPackOrder(boolean packOrder) {
        chapPackEnabled = packOrder;
    }


    @Override
    public void startActivity(Intent intent) {
        // Both launch paths pass "disable_exit_anim", true only while the screen is in landscape.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int req) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, req);
        // Only launches made for a result report false to the reading duration tracker.
        readDuration.event(false);
    }

    public void openPackOrderPage(int content) {
        openPackOrder(content, false);
    }


    public void startTwsPlay(int content, int range) {
        // In language mode 1, TWS never starts: every call ends with the not-supported toast. The
        // first call only clears initialEnterMode. Later calls, when AI reading or the chapter
        // right check passes, also clear relation cache 3, stop TTS without recording and close
        // dialog 900000004.
        if (layoutCore.getLanguageMode() == 1) {
            if (twsManager != null) {
                if (twsManager.initialEnterMode) {
                    twsManager.initialEnterMode = false;
                } else if (isAIRead || ChapterRightChecker.getInstance().checkChapterRight(relation, 1, layoutCore.getPageMaxChapterIndex() + 1)) {
                    clearBookRelationCache(3);
                    ttsController.stopAndRecord(BID.TTSStopBy.notRecord, true);
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                }
            }
            APP.showToast(getString(isAIRead ? R.string.tws_not_support_fanti_AI : R.string.tws_not_support_fanti));
            return;
        }

        String mBookId = twsManager.getBookId();
        // A book id that is empty or "0" counts as unset and is replaced with this fragment's book
        // id.
        if (TextUtils.isEmpty(mBookId) || TextUtils.equals("0", mBookId)) {
            twsManager.setBookId(getBookId());
        }
        // The pause status is set to 1 before entering TWS.
        twsManager.setPauseStatus(1);
        twsManager.enterTws(content, range);
    }

    public boolean isOrderRequired() {
        return isFreeModeShowAd() || isFreeChannelBook();
    }

    public void openPackOrder(int firViewId, boolean open) {
        // With a net type of -1 no fee page opens.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookId = layoutCore.getBookProperty().getBookId();
        String feeUrl;
        if (!isSerializedBook()) {
            // Example: if the position maps to chapter index 4, scanning starts at 5.
            int positionChapIndex = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            String fileNamePrefix = PATH.getChapDir();
            File chapDir = new File(fileNamePrefix);
            if (!chapDir.exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // Advance to the first chapter that is missing and not downloaded yet
            int chapIndex = positionChapIndex;
            while (bookProvider.getChapterCount() > chapIndex) {
                String chapFileName = PATH.getChapPathName(bookId, chapIndex);
                LOG.I("LOG", "bookID:" + bookId + " chapID:" + chapIndex);
                // A chapter stops the scan only when the core marks it missing and its file is
                // also absent. If none qualifies, chapIndex ends at the chapter count, so cid is
                // count + 1.
                if (layoutCore.isMissingChap(chapIndex) && !new File(chapFileName).exists()) {
                    break;
                }
                chapIndex++;
            }
            String pk = "client_bkOrder";
            int chapterId = chapIndex + 1;
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapterId
                    + "&pk=" + pk + "&pca=" + "ReadMenu" + "&vBuy=" + firViewId;
        } else {
            int positionChapIndex = bookProvider.getCurrChapIndex();
            int chapterId = positionChapIndex + 1;
            // Serialized books always turn chapter packing on here and use the current chapter
            // plus one as cid.
            chapPackEnabled = true;
            String pk = "client_bkOrder";
            if (open) {
                pk = "client_downchapter";
            }
            feeUrl = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapterId
                    + "&pk=" + pk + "&pca=" + "ReadMenu" + "&vBuy=" + firViewId;
        }
        // The reorder callback is registered before the fee page opens so its callbacks reach
        // urlChangeListener.
        JSCallbackManager.getInstance().setIJSReOrderCallbk(urlChangeListener);
        intent.putExtra("feeUrl", feeUrl);
        startActivityForResult(intent, 4096);
        // Applied after the launch so the bottom slide-in replaces the default transition.
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        // The event key is bookId2, not the numeric id used in the URL.
        map.put("page_key", bookId2);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }
}
