/*
 * Launches the book reader screen (Activity_BookBrowser_TXT, or an activity class the caller
 * gives) with file path, chapter and option extras. It also holds the static jump state that
 * openBookJumpPage fills before it asks the server for a jump command. Book-item entry points
 * branch on BookUtils.isNotDownloaded: undownloaded books go to BookUtils, and the others get an
 * Intent built here. Most entry points launch from APP.getCurrActivity() and do nothing when it is
 * null; only openBook can fall back to the application context. The static fields are shared
 * across the process: openBookJumpPage sets them, reset clears them all, and clearSelect clears
 * only the two selection fields.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookNavigator {

  /**
   * Set true by openBookJumpPage before its request is sent, and set back to false only by reset.
   */
  public static boolean isJumping;
  /**
   * bookId through extraData hold the arguments of the latest openBookJumpPage call, in the same
   * order. They are empty strings after reset and null before either method has run.
   */
  public static String bookId;
  public static String chapterId;
  public static String source;
  public static String extraD;
  public static String extraData;
  /** The selection the reader highlights after a jump: source and extraD as the reader reads them. */
  public static String selectStart;
  /**
   * Holds the param argument of openBookJumpPage, the same value as extraD, while selectStart
   * holds src. Both reset and clearSelect empty it.
   */
  public static String selectEnd;

  /**
   * Returns every jump field to its idle value: the flag false and every string empty rather than
   * null.
   */
  public static void reset() {
    isJumping = false;
    bookId = "";
    chapterId = "";
    source = "";
    extraD = "";
    extraData = "";
    selectStart = "";
    selectEnd = "";
  }

  /**
   * Clears only the selection pair and leaves bookId, chapterId and the jump flag untouched, so a
   * pending jump stays marked.
   */
  public static void clearSelect() {
    selectStart = "";
    selectEnd = "";
  }

  /**
   * Passes the path under the literal key "FilePath", not Activity_BookBrowser_TXT.filePathKey.
   * The other FilePath launchers below use the same literal key.
   */
  public final static void openTxtBook(Activity activity, String filePath) {
    Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
    intent.putExtra("FilePath", filePath);
    activity.startActivity(intent);
  }

  /**
   * Opens a shelf book at chapter chap. Downloaded books open from mBook.mFile, with chap used as
   * both the chapter index and the chapter to go to.
   */
  public final static void openBookItem(BookItem mBook, int chap) {
    if (APP.getCurrActivity() == null) return;
    if (mBook == null) {
      return;
    }
    // Whether the book is downloaded is judged only from mDownTotalSize; the 1 and 0 are forwarded
    // to openRemoteBook unchanged.
    if (BookUtils.isNotDownloaded(mBook.mDownTotalSize)) {
      BookUtils.openRemoteBook(mBook.mBookID, chap, 1, 0);
    } else {
      Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
      intent.putExtra(Activity_BookBrowser_TXT.filePathKey, mBook.mFile);
      intent.putExtra(Activity_BookBrowser_TXT.chapIndexKey, chap);
      intent.putExtra(Activity_BookBrowser_TXT.gotoChapterKey, chap);
      // Request code 0 means the current activity gets the reader's result back in
      // onActivityResult.
      APP.getCurrActivity().startActivityForResult(intent, 0);
    }
  }

  /**
   * Like openBookItem, but resumes from the saved mReadPosition instead of a given chapter, and
   * forwards mStartShelf to whichever path opens the book.
   */
  public static void openBookItemWithShelf(BookItem mBook, boolean mStartShelf) {
    if (APP.getCurrActivity() == null || mBook == null) {
      return;
    }

    if (BookUtils.isNotDownloaded(mBook.mDownTotalSize)) {
      // parseReadPosition must return at least two values, because indexes 0 and 1 are read here;
      // a shorter array throws ArrayIndexOutOfBoundsException.
      int[] position = BookUtils.parseReadPosition(mBook.mReadPosition);
      BookUtils.openLocalBook(mBook.mBookID, position[0], position[1], false, mStartShelf);
    } else {
      Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
      intent.putExtra(Activity_BookBrowser_TXT.filePathKey, mBook.mFile);
      // The raw mReadPosition goes into both chapter keys here, whereas the other branch passes
      // its two parsed parts separately.
      intent.putExtra(Activity_BookBrowser_TXT.chapIndexKey, mBook.mReadPosition);
      intent.putExtra(Activity_BookBrowser_TXT.gotoChapterKey, mBook.mReadPosition);
      // The key is spelt "startShelef"; openBook writes the same spelling, so whatever reads it
      // must use it too.
      intent.putExtra("startShelef", mStartShelf);
      APP.getCurrActivity().startActivityForResult(intent, 0);
    }
    // Runs after both branches with 0 and 0, so the switch plays with no transition animation.
    Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
  }


  /**
   * Main launcher. mBookId is stored under filePathKey, articleId under chapIndexKey and chapterId
   * under bookIdKey, so callers must pass values to match that mapping.
   */
  public static final void openBook(String mBookId, int chapterId, int articleId, boolean openWithPager, boolean outLinkBook, boolean fromWeb,
                              boolean startShelf, boolean openFromAudio, int audioAudioChapId, int audioChapId, String relateBookId,
                              int audioType, String extJson) {
    // With no current activity, the book opens only when startShelf is true; that path builds the
    // Intent on the application context.
    if (!startShelf && APP.getCurrActivity() == null) {
      return;
    }

    Intent intent;
    if (APP.getCurrActivity() == null) {
      intent = new Intent(APP.getAppContext(), Activity_BookBrowser_TXT.class);
    } else {
      intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
    }

    intent.putExtra(Activity_BookBrowser_TXT.filePathKey, mBookId);
    intent.putExtra(Activity_BookBrowser_TXT.chapIndexKey, articleId);
    intent.putExtra(Activity_BookBrowser_TXT.bookIdKey, chapterId);
    intent.putExtra(Activity_BookBrowser_TXT.shelfHideKey, outLinkBook);
    intent.putExtra(Activity_BookBrowser_TXT.onlineReadKey, openWithPager);
    intent.putExtra(Activity_BookBrowser_TXT.fromWebKey, fromWeb);
    intent.putExtra("startShelef", startShelf);

    // The five audio extras are written only when opening from audio. Otherwise the reader gets no
    // audio keys at all, rather than the -1 and empty defaults openBookSimple passes in.
    if (openFromAudio) {
      intent.putExtra(Activity_BookBrowser_TXT.audioEnabledKey, openFromAudio);
      intent.putExtra(Activity_BookBrowser_TXT.audioIdKey, audioAudioChapId);
      intent.putExtra(Activity_BookBrowser_TXT.audioChapterIdKey, audioChapId);
      intent.putExtra(Activity_BookBrowser_TXT.audioRelationBookIdKey, relateBookId);
      intent.putExtra(Activity_BookBrowser_TXT.audioTypeKey, audioType);
    }

    // A null extJson adds no key.
    if (extJson != null)
      intent.putExtra(Activity_BookBrowser_TXT.extJsonKey, extJson);

    // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the flag
    // is added only on the no-activity path.
    if (APP.getCurrActivity() == null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      APP.getAppContext().startActivity(intent);
    } else {
      APP.getCurrActivity().startActivity(intent);
    }

    // The push-left animation is applied only when ActivityStateManager reports a state other than
    // 1 and an activity exists to animate.
    if (ActivityStateManager.getCurrentState() != 1 && APP.getCurrActivity() != null) {
      Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.anim_none);
    }


    // 用户打开书后 跳转应用锁
    if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && APP.isWeixinOpen) {
      // Posting to the handler runs the lock launch on a later message-loop turn instead of inside
      // this call. The Runnable checks the current activity again because it can change before
      // then.
      APP.getCurrHandler().post(new Runnable() {
        @Override
        public void run() {
          if (APP.getCurrActivity() != null) {
            Intent lockIntent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
            APP.startActivity(lockIntent);
            Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
          }
        }
      });

    }

  }

  /**
   * Calls openBook with chapterId 0, startShelf false, no audio and a null extJson, so it does
   * nothing when there is no current activity.
   */
  public final static void openBookSimple(String mOffLineBookId, int chapIdx, boolean mShowMenu,
                                          boolean outLinkBook, boolean openFromWeb) {
    openBook(mOffLineBookId, 0, chapIdx, mShowMenu, outLinkBook, openFromWeb, false, false, -1, -1, "", -1, null);
  }

  /**
   * Launches any activity class with the path under "FilePath" through APP.startActivity, using
   * the current activity as the Intent's context.
   */
  public final static void openBookWithActivity(String mFilePath, Class<? extends Activity> mClass) {
    Intent intent = new Intent(APP.getCurrActivity(), mClass);
    intent.putExtra("FilePath", mFilePath);
    APP.startActivity(intent);
  }


  /**
   * Same as openTxtBook but with a request code the caller chooses, so the result returns to that
   * activity's onActivityResult.
   */
  public static final void openBookForResult(final Activity activity, final String filePath, final int requestCode) {
    final Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
    intent.putExtra("FilePath", filePath);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Same as openBookForResult, but the target can be any class.
   */
  public static final void openBookForResultWith(final Activity activity, final String filePath, final int requestCode, Class<?> clazz) {
    final Intent intent = new Intent(activity, clazz);
    intent.putExtra("FilePath", filePath);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Stores the jump arguments in the static fields first, so they stay set even if the request
   * below fails, then asks the server for a jump command for this book and chapter.
   */
  public static void openBookJumpPage(final String id, final String chapterId, final String src, final String param, final String data) {
    bookId = id;
    BookNavigator.chapterId = chapterId;
    source = src;
    extraD = param;
    extraData = data;
    selectStart = src;
    selectEnd = param;
    isJumping = true;

    String target = URL.URL_OPEN_BOOK_JUMP_PAGE;
    Map<String, String> p = new HashMap<String, String>();
    // AccountLogin.signWithHash signs this map, and the timestamp the URL needs is read back from
    // the map afterwards.
    p.put("usr", Account.getInstance().getUserName());
    p.put("bid", id);
    p.put("cid", chapterId);
    p.put("type", "100");
    AccountLogin.signWithHash(p);

    // The query is the getUrledParamStr output for the signed map, followed by cid, check=1 and
    // the timestamp that signing stored. If signing stored none, p.get returns null and the text
    // "null" is appended.
    target += (Util.getUrledParamStr(p, "usr") + "&cid=" + chapterId + "&check=1&timestamp=" + p.get("timestamp"));
    try {
      HttpChannel ch = new HttpChannel();
      int type = HttpChannel.CacheMode.NET_ONLY.getRequstType();
      ch.setOnHttpEventListener(new HttpEventListener() {
        @Override
        public void onHttpEvent(HttpEvent event, int eventId, Object msg) {
          // Only event ids 0 and 5 are handled: 0 logs the message as an error, and 5 carries the
          // response text. Any other id is ignored.
          switch (eventId) {
            case 0: {
              LOG.E(OpenBookTag, "Err:\n" + msg);
              break;
            }
            case 5: {
              try {
                String json = String.valueOf(msg);
                JSONObject jsonObj = new JSONObject(json);
                // getInt throws when code is missing or not a number; the catch below logs it and
                // no command runs.
                int code = jsonObj.getInt("code");
                jsonObj.optString("msg");
                // Only a zero code together with a body.cmd object leads to action: that object's
                // JSON text goes to PluginRely.invokeJavascriptActionDoCommend.
                if (code == 0) {
                  JSONObject jsonObjBody = jsonObj.optJSONObject("body");
                  if (jsonObjBody != null) {
                    JSONObject jsonCmd = jsonObjBody.optJSONObject("cmd");
                    if (jsonCmd != null) {
                      PluginRely.invokeJavascriptActionDoCommend(jsonCmd.toString());
                    }
                  }
                }

              } catch (Exception e) {
                LOG.E(OpenBookTag, "Exception:\n" + e.getMessage());
              }
              break;
            }
          }
        }
      });
      // 特别处理：链接无签名
      ch.requestUrl(URL.appendURLParamNoSign(target), type, 1);
    } catch (Exception e) {
      // Catches failures while building or sending the request; errors in parsing the response are
      // caught inside the listener instead.
      LOG.E(OpenBookTag, "Exception:\n" + e.getMessage());
    }
  }

  /**
   * Log tag for this class's errors. As a static constant it can be used in the listener above
   * even though it is declared last.
   */
  private final static String OpenBookTag = "OpenBookTag";
}
