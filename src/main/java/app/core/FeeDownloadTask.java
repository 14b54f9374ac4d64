/*
 * Runs a fee check over HTTP for one download target and then hands the download to the manager
 * that matches its type. start records the target path, type and URL, cancels any earlier request
 * and opens a new HttpChannel. Its listener passes the response body to handleResponse, cancels or
 * reports the task on event 0, and handles "hybrid" redirects on event 10. handleResponse parses
 * the charging JSON by type and either starts the download through FeeManager, reports a result,
 * or calls start again with an order URL under another type. The state field carries a pending
 * value from setState or from the TYPE_7 branch into finishByType, which dispatches by type and
 * puts state back to 0.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeeDownloadTask
{
    /**
     * Zero means idle; any other value counts as pending. setState stores a caller value, and the
     * TYPE_7 branch stores the book id. finishByType passes it to downloadBook or
     * MagazineDownloadManager.startTask and then resets it to 0.
     */
    public int state;
    public String downloadUrl;
    public String feeUrl;
    public String filePathName;
    public String feeInfo;
    /**
     * Selects the branch taken in finishByType, in the event listener and in handleResponse. It
     * can change during one flow: TYPE_7 becomes TYPE_8, and a restart through start sets TYPE_5
     * or TYPE_9.
     */
    public int type;
    
    /**
     * Holds the request in flight; start and reset cancel it before doing anything else, so each
     * task keeps at most one live request of its own.
     */
    public HttpChannel channel;
    
    /**
     * The TYPE_ constants are plain ints equal to their suffix, and only the switch statements
     * below give them meaning.
     */
    public static final int TYPE_0 = 0;
    
    public static final int TYPE_1 = 1;
    
    public static final int TYPE_2 = 2;
    
    public static final int TYPE_3 = 3;
    
    public static final int TYPE_4 = 4;
    
    public static final int TYPE_5 = 5;
    
    public static final int TYPE_6 = 6;
    
    public static final int TYPE_7 = 7;
    
    public static final int TYPE_8 = 8;
    
    public static final int TYPE_9 = 9;
    
    public static final int TYPE_10 = 10;
    
    public static final int TYPE_11 = 11;
    
    /**
     * Only extras is created here; every other field stays null or 0 until start or a setter fills
     * it.
     */
    public FeeDownloadTask()
    {
        extras = new HashMap<String, Object>();
    }
    
    public String ebk3PathName;
    public String ebk3DownloadURL;
    /**
     * Filled from the response's content-type header when the body arrives (event 5).
     */
    public String pendingName;
    /**
     * Receives entries from setEBK3MagazineInfo; finishByType then overwrites "getDRMAuth" and
     * "bookVersion" before passing the map to downloadBook.
     */
    public HashMap<String, Object> extras;
    
    public String getEBK3PathName()
    {
        return ebk3PathName;
    }
    
    public String getEBK3DownloadURL()
    {
        return ebk3DownloadURL;
    }
    
    public String getFeeInfo()
    {
        return feeInfo;
    }
    
    public String getFeeUrl()
    {
        return feeUrl;
    }
    
    public String getFilePathName()
    {
        return filePathName;
    }
    
    public int getType()
    {
        return type;
    }
    
    /**
     * Cancels the request and clears state but leaves type and the paths as they are. Cartoon
     * types 9, 10 and 11 also cancel their CartoonTaskManager task keyed by filePathName.
     */
    public void reset()
    {
        if (channel != null)
            channel.cancel();
        state = 0;
        if (type == TYPE_9 || type == TYPE_11 || type == TYPE_10)
            CartoonTaskManager.getInstance().cancel(filePathName);
    }
    
    public void clearState()
    {
        state = 0;
    }
    
    /**
     * Negative values count as pending too, because only 0 is idle.
     */
    public boolean isPending()
    {
        return state != 0;
    }
    
    /**
     * Performs the hand-off once the fee step is done. TYPE_3 keeps the progress dialog on screen;
     * every other type hides it first.
     */
    public void finishByType()
    {
        if (type != TYPE_3)
        {
            APP.hideProgressDialog();
        }
        switch (type) {
            case TYPE_1:
                DownloadManager.getInstance().prepareTask(filePathName, downloadUrl);
                DownloadManager.getInstance().startTask(filePathName, downloadUrl);
                break;
            case TYPE_2:
            case TYPE_3:
            case TYPE_4:
            case TYPE_5:
                // A nonzero state means setState supplied an EBK3 path and URL. The old file and
                // its cache are deleted, DRM auth and the book version are forced off and to 0,
                // and the whole book is downloaded with state as its first argument. The branch
                // resets state itself, because it returns before the common reset.
                if (state != 0)
                {
                    FILE.delete(ebk3PathName);
                    FILE.delete(PATH.getBookCachePathNamePostfix(ebk3PathName));
                    extras.put("getDRMAuth", false);
                    extras.put("bookVersion", 0);
                    DownloadManager.getInstance().downloadBook(state, ebk3PathName, 0, null, ebk3DownloadURL, extras);
                    state = 0;
                    return;
                } else
                {
                    ChapterDownloadManager.getInstance().prepareTask(filePathName);
                    ChapterDownloadManager.getInstance().startTask(filePathName, downloadUrl);
                    // TYPE_3 gets neither the download tip nor the dialog hiding, so its chapter
                    // download starts without anything on screen.
                    if (type != TYPE_3)
                        ChapterDownloadManager.notifyStatus(StringResources.downloadTip, filePathName);
                }
                break;
            case TYPE_6:
                PackageDownloadManager.getInstance().notifyStatus(StringResources.downloadTip, filePathName);
                PackageDownloadManager.getInstance().startTask(filePathName);
                break;
            case TYPE_7:
                NextCacheManager.getInstance().startTask(filePathName, downloadUrl);
                break;
            case TYPE_8:
                // For TYPE_8, state holds the book id set in the TYPE_7 branch, which was also the
                // key used for MagazineDownloadManager.addTask.
                MagazineDownloadManager.getInstance().startTask(state);
                break;
            default:
                break;
        }
        // State ends at 0 on every path through this method.
        state = 0;
    }
    
    /**
     * Arms the full-book path in finishByType for types 2–5: s must be nonzero, or that branch
     * falls back to a chapter download.
     */
    public void setState(int s, String pathName, String url)
    {
        state = s;
        ebk3PathName = pathName;
        ebk3DownloadURL = url;
    }
    
    public void setDownloadURL(String url)
    {
        downloadUrl = url;
    }
    
    /**
     * Restarts cleanly: the earlier channel is cancelled, and the fields are set before the
     * request so that the listener and handleResponse see the new path and type. handleResponse
     * calls this method again from inside a response to follow an order URL.
     */
    public void start(String feeUrl, final String filePathName, int feetype)
    {
        if (channel != null)
            channel.cancel();
        this.filePathName = filePathName;
        this.type = feetype;
        this.feeUrl = feeUrl;
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int eventType, Object param)
            {
                switch (eventType) {
                    // For event 5, param is the response body as a String; it is kept in feeInfo
                    // and parsed by type.
                    case 5:
                        // SET CONTENT TYPE
                        
                        pendingName = channel.getHeader("content-type");
                        feeInfo = (String) param;
                        handleResponse(feeInfo);
                        break;
                    // Each type cancels its own manager's task and posts its own message code.
                    // Types 4 and 5 return early only for ".epub" paths. Any other path, and types
                    // 0, 2, 3 and 8, fall through to the chapter cancel with code 112. For
                    // example, type 4 with "a.epub" posts -119, while type 4 with "a.txt" posts
                    // 112.
                    case 0:
                        switch (type) {
                            case TYPE_1:
                                DownloadManager.getInstance().cancel(FeeDownloadTask.this.filePathName);
                                APP.sendMessage(120, FeeDownloadTask.this.filePathName);
                                return;
                            case TYPE_4:
                            case TYPE_5:
                                if (FeeDownloadTask.this.filePathName.endsWith(".epub"))
                                {
                                    ChapterDownloadManager.getInstance().cancel(FeeDownloadTask.this.filePathName);
                                    APP.sendMessage(-119, FeeDownloadTask.this.filePathName);
                                    return;
                                }
                                break;
                            case TYPE_9:
                            case TYPE_10:
                            case TYPE_11:
                                // Cartoon types report failure with an empty URL instead of
                                // cancelling a download.
                                CartoonTaskManager.getInstance().onFeeResult("", FeeDownloadTask.this.filePathName, false);
                                return;
                            case TYPE_6:
                                PackageDownloadManager.getInstance().cancel(FeeDownloadTask.this.filePathName);
                                APP.sendMessage(119, FeeDownloadTask.this.filePathName);
                                return;
                            case TYPE_7:
                                NextCacheManager.getInstance().cancel(FeeDownloadTask.this.filePathName);
                                return;
                            default:
                                break;
                        }
                        ChapterDownloadManager.getInstance().cancel(FeeDownloadTask.this.filePathName);
                        APP.sendMessage(112, FeeDownloadTask.this.filePathName);
                        break;
                    // Acts only when the channel reports a redirect; param is then a header map. A
                    // location containing "hybrid" in any case is opened as an intent, both
                    // download managers drop the path, the dialog is hidden and the request is
                    // cancelled. Any exception here, including a failed cast of param, is only
                    // logged.
                    case 10:
                        try
                        {
                            if (channel.isRedirect())
                            {
                                HashMap<String, String> infos = (HashMap<String, String>) param;
                                String loc = infos.get("location");
                                if (StringUtil.isEmpty(loc))
                                    return;
                                if (loc.toLowerCase().contains("hybrid"))
                                {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(loc));
                                    IntentLauncher.launch(null, intent, LauncherByType.ORDER);
                                    DownloadManager.getInstance().cancel(filePathName);
                                    ChapterDownloadManager.getInstance().cancel(filePathName);
                                    APP.hideProgressDialog();
                                    channel.cancel();
                                }
                            }
                        } catch (Exception e)
                        {
                            LOG.e(e);
                        }
                        break;
                    default:
                        break;
                }
            }
            
        });
        channel.request(feeUrl);
    }
    
    /**
     * Called with the raw body for the current type; what it does next depends only on type and
     * the parsed JSON.
     */
    private void handleResponse(String info)
    {
        switch (type)
        {
            // These types do no parsing here: the dialog is hidden and the raw body is posted as
            // message 600. TYPE_5 and TYPE_9 are the types used for order-URL restarts.
            case TYPE_1:
            case TYPE_2:
            case TYPE_5:
            case TYPE_9:
            {
                APP.hideProgressDialog();
                APP.sendMessage(600, info);
                break;
            }
            case TYPE_3:
            case TYPE_4:
            {
                try {
                    // The body must be a JSON object with Data.Charging and Data.DownloadInfo,
                    // holding an int FileId and an int FeeType. A missing key or a non-object body
                    // throws, and the catch below cancels the task.
                    JSONObject json = (JSONObject) new JSONTokener(info).nextValue();
                    JSONObject dataArray = json.getJSONObject("Data");
                    JSONObject charging = dataArray.getJSONObject("Charging");
                    JSONObject downInfo = dataArray.getJSONObject("DownloadInfo");
                    int bookId = downInfo.getInt("FileId");
                    int feetype = charging.getInt("FeeType");
                    // EPUB paths always restart with the order URL as TYPE_5, before the paid and
                    // fee-type checks are made.
                    if (filePathName.endsWith(".epub"))
                    {
                        String url = charging.getString("OrderUrl");
                        url = URL.appendURLParam(url);
                        start(url, filePathName, TYPE_5);
                        return;
                    }

                    downloadUrl = downInfo.getString("DownloadUrl");
                    downloadUrl = URL.appendURLParam(downloadUrl);
                    // When NextCacheMaxNum is absent, the limit keeps its earlier value.
                    if (charging.has("NextCacheMaxNum")) {
                        int ncmNum = charging.getInt("NextCacheMaxNum");
                        NextCacheManager.getInstance().setNextCacheChapMaxNum(ncmNum);
                    }

                    // Checked in order: a paid book downloads at once; FeeType 4 under TYPE_4
                    // downloads at once; anything else depends on the fee type.
                    boolean isPaystate = ChapterBookManager.getInstance().isPaid(bookId);
                    if (isPaystate)
                    {
                        FeeManager.getInstance().startDownload(filePathName);
                        return;
                    } else if ((feetype == 4) && type == TYPE_4)
                    {
                        FeeManager.getInstance().startDownload(filePathName);
                        return;
                    } else
                    {
                        int cid = PATH.getChapIDByChapPathName(filePathName);
                        // This branch asks for a charge unless FeeType is -1 or FeeType is 2 with
                        // auto-buy on. For example, FeeType 2 without auto-buy enters here, while
                        // FeeType 2 with auto-buy skips to the block below. TYPE_4 moves on to the
                        // order URL as TYPE_5; TYPE_3 cancels the chapter, sets the fee state to 1
                        // and posts 117.
                        if (feetype != -1 && !(feetype == 2 && FeeManager.isAutoBuy(bookId)))
                        {
                            if (cid > 0)
                            {
                                ChapterDownloadManager.getInstance().setCurrentChapter(bookId, cid);
                            }
                            if (type == TYPE_4)
                            {
                                String url = charging.getString("OrderUrl");
                                url = URL.appendURLParam(url);
                                start(url, filePathName, TYPE_5);
                                return;
                            }
                            ChapterDownloadManager.getInstance().cancel(filePathName);
                            ChapterDownloadManager.getInstance().setFeeState(bookId, 1);
                            APP.sendEmptyMessage(117);
                            break;
                        }
                        // Only FeeType -1 or auto-bought FeeType 2 reach this point. For FeeType 2
                        // the first response for a book only moves the fee state from 0 to 1, and
                        // TYPE_3 stops there. A later response with fee state 1 posts 607 and
                        // downloads with "&ao=1". For example, TYPE_3 with fee state 0 sets it to
                        // 1 and returns, and the next call downloads.
                        if (feetype == 2)
                        {
                            if (ChapterDownloadManager.getInstance().getFeeState(bookId) == 0)
                            {
                                ChapterDownloadManager.getInstance().setFeeState(bookId, 1);
                                if (type != TYPE_4)
                                    return;
                            }
                            if (cid > 0)
                            {
                                ChapterDownloadManager.getInstance().setCurrentChapter(bookId, cid);
                            }
                            APP.sendEmptyMessage(607);
                            downloadUrl += "&ao=1";
                        }
                        FeeManager.getInstance().startDownload(filePathName);
                        return;
                    }
                } catch (Exception e)
                {
                    // Only types 3 and 4 reach this case, so any parse or lookup failure cancels
                    // the chapter and posts 112.
                    LOG.E("json", "FEE_TPYE_CHAP_BACKGROUND");
                    if (type == TYPE_3 || type == TYPE_4)
                    {
                        ChapterDownloadManager.getInstance().cancel(filePathName);
                        APP.sendMessage(112, filePathName);
                    }
                }
                break;
            }
            case TYPE_6:
            {
                try {
                    // The package response must have Result "chapPackDownload" and an int
                    // Charging.status. Status 0 shows the success toast, sets the fee-success flag
                    // and posts 601. Status -1 runs finishByType, which starts the package
                    // download for TYPE_6. Any other status, or any parse failure, cancels the
                    // package and posts 119.
                    JSONObject json = new JSONObject(info);
                    String result = json.getString("Result");
                    if (!result.equals("chapPackDownload"))
                    {
                        throw new Exception();
                    }
                    JSONObject dataObject = json.getJSONObject("Data");
                    JSONObject charging = dataObject.getJSONObject("Charging");
                    int status = charging.getInt("status");
                    if (status == 0)
                    {
                        APP.showToast(StringResources.feeSuccessTip);
                        PackageDownloadManager.getInstance().setFeeSuccess(true);
                        APP.sendEmptyMessage(601);
                    } else if (status == -1)
                    {
                        finishByType();
                    } else
                    {
                        throw new Exception();
                    }
                } catch (Exception e)
                {
                    PackageDownloadManager.getInstance().cancel(filePathName);
                    APP.sendMessage(119, filePathName);
                }
                break;
            }
            case TYPE_7:
            {
                try
                {
                    JSONObject json = (JSONObject) new JSONTokener(info).nextValue();
                    JSONObject dataArray = json.getJSONObject("Data");
                    JSONObject charging = dataArray.getJSONObject("Charging");
                    JSONObject downInfo = dataArray.getJSONObject("DownloadInfo");
                    downloadUrl = downInfo.getString("DownloadUrl");
                    downloadUrl = URL.appendURLParam(downloadUrl);
                    // Banch is optional here. Unlike the other branches, a missing NextCacheMaxNum
                    // sets the limit to 0 rather than keeping the old one.
                    JSONObject banchObject = dataArray.optJSONObject("Banch");
                    int bookId = downInfo.getInt("FileId");
                    int feetype = charging.getInt("FeeType");
                    int ncmNum = 0;
                    if (charging.has("NextCacheMaxNum"))
                    {
                        ncmNum = charging.getInt("NextCacheMaxNum");
                    }
                    NextCacheManager.getInstance().setNextCacheChapMaxNum(ncmNum);
                    // The download goes ahead only when FeeType is -1, or when FeeType is 2 with
                    // auto-buy on and a nonzero nextCacheState. Anything else throws on purpose,
                    // so the catch sets the limit to 0 and cancels the next-cache task.
                    if (feetype == -1 || (feetype == 2 && FeeManager.isAutoBuy(bookId) && NextCacheManager.getInstance().nextCacheState != 0))
                    {
                        if (banchObject != null)
                        {
                            // A non-empty Banch Url moves the task to the magazine path: type
                            // becomes TYPE_8 and state becomes the book id, which is what
                            // finishByType later hands to MagazineDownloadManager. An empty or
                            // missing Url keeps the next-cache download and adds "&ao=1".
                            String bkUrl = banchObject.optString("Url", "");
                            if (bkUrl == null || bkUrl.equals(""))
                            {
                                downloadUrl += "&ao=1";
                            } else
                            {
                                downloadUrl = bkUrl;
                                type = TYPE_8;
                                state = bookId;
                                NextCacheManager.getInstance().cancel(filePathName);
                                MagazineDownloadManager.getInstance().addTask(bookId, downloadUrl);
                                FeeManager.getInstance().startDownload(filePathName);
                                return;
                            }
                        } else
                        {
                            downloadUrl += "&ao=1";
                        }
                        FeeManager.getInstance().startDownload(filePathName);
                    } else
                    {
                        throw new Exception();
                    }
                } catch (Exception e)
                {
                    NextCacheManager.getInstance().setNextCacheChapMaxNum(0);
                    NextCacheManager.getInstance().cancel(filePathName);
                }
                break;
            }
            // Both cartoon types share handleFeeJson; only TYPE_11 can go on to place an order.
            case TYPE_10:
            {
                handleFeeJson(info);
                break;
            }
            case TYPE_11:
            {
                handleFeeJson(info);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Parses the same Data/Charging/DownloadInfo layout. FeeType 2 records the max fee paint id
     * for filePathName. Free content, or FeeType 2 with auto-buy, starts the download and reports
     * success with the download URL. Otherwise only TYPE_11 with a non-empty OrderUrl continues:
     * it stores launch params built from the whole body and restarts as TYPE_9. Every other case
     * throws and reports failure with an empty URL.
     */
    private void handleFeeJson(String info)
    {
        try
        {
            JSONObject json = new JSONObject(info);
            JSONObject dataArray = json.getJSONObject("Data");
            JSONObject charging = dataArray.getJSONObject("Charging");
            JSONObject downInfo = dataArray.getJSONObject("DownloadInfo");
            int feetype = charging.getInt("FeeType");
            int uniFileid = downInfo.getInt("FileId");
            if (charging.has("NextCacheMaxNum"))
            {
                int ncmNum = charging.getInt("NextCacheMaxNum");
                NextCacheManager.getInstance().setNextCacheChapMaxNum(ncmNum);
            }
            String url = downInfo.getString("DownloadUrl");
            url = URL.appendURLParam(url);
            if (feetype == 2)
            {
                CartoonTaskManager.getInstance().setMaxFeePaintId(filePathName);
            }
            boolean autoBuy = FeeManager.isAutoBuy(uniFileid);
            if (feetype == -1 || (autoBuy && feetype == 2))
            {
                FeeManager.getInstance().startDownload(filePathName);
                CartoonTaskManager.getInstance().onFeeResult(url, filePathName, true);
            } else
            {
                if (type == TYPE_11)
                {
                    String orderUrl = charging.getString("OrderUrl");
                    CartoonTaskManager.getInstance().setMaxFeePaintId(filePathName);
                    if (TextUtils.isEmpty(orderUrl) || feetype == -1)
                    {
                        throw new JSONException("");
                    } else
                    {
                        CartoonLaunchParams launchParams = new CartoonLaunchParams(info);
                        FeeManager.getInstance().putOrderInfo(filePathName, launchParams);
                        // After the restart, the order response goes to the first handleResponse
                        // branch as message 600, and event 0 reports cartoon failure.
                        start(orderUrl, filePathName, TYPE_9);
                        return;
                    }
                } else
                {
                    throw new JSONException("");
                }
            }
        } catch (Exception e)
        {
            CartoonTaskManager.getInstance().onFeeResult("", filePathName, false);
        }
    }
    
    /**
     * Copies every entry into extras, replacing values under the same keys and keeping all others;
     * info must not be null.
     */
    public void setEBK3MagazineInfo(HashMap<String, Object> info)
    {
        Set<String> s = info.keySet();
        for (String key : s)
        {
            Object object = info.get(key);
            extras.put(key, object);
        }
    }
}
