/*
 * Handles the outcome of a comment or reply submit request made from a ViewReplenishContainer.
 * Event 0 is a failed request: the dialog is dismissed, the submit state is reset and a failure
 * toast is shown. Event 5 carries the response text: after a 600 ms pause the dialog is dismissed
 * and the JSON is parsed. A "code" of 0 posts a SubmitSuccessRunnable with the returned id. Any
 * other code shows the server's "msg" and resets the submit state. When the source field is the
 * container's comment field, a "cmt_submit" analytics event records the host screen and the
 * result.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.HttpsEventListener;

/**
 * Bound to one container and one input field, so a separate listener is needed for each field that
 * submits.
 */
public class SubmitResultListener implements HttpsEventListener {

    public final ViewReplenishContainer container;

    /**
     * Field the submitted text came from; it is compared by identity with the container's reply
     * and comment fields to decide whether analytics are sent.
     */
    public final EditText               text;

    public SubmitResultListener(ViewReplenishContainer container, EditText text) {
        this.container = container;
        this.text = text;
    }

    @Override
    public void onHttpEvent(int event, Object o) {
        // Any event value other than 0 or 5 is ignored.
        switch (event) {
            case 0:
                ViewReplenishContainer.getDialogOwner(container).dismissDialog();
                ViewReplenishContainer.resetSubmitState(container);
                APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
                break;
            case 5:
                try {
                    // Blocks the calling thread for 600 ms before the dialog closes; an interrupt
                    // only prints the trace and the flow continues.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ViewReplenishContainer.getDialogOwner(container).dismissDialog();
                // With a null payload the dialog is dismissed, and there is no toast and no reset
                // of the submit state.
                if (o != null) {
                    String json = (String) o;
                    JSONObject publishResult;
                    try {
                        publishResult = new JSONObject(json);
                        // A code of 0 means success. If "code" is missing, getInt throws and the
                        // catch below treats it as a failure.
                        if (publishResult.getInt("code") == 0) {
                            // Analytics are sent only for the comment field and never for the
                            // reply field; "page" is 0 for ActivityOnline, 1 for ActivityComment
                            // and 2 for ActivityCommentDetail.
                            if (text != ViewReplenishContainer.getReplyEditText(container) && text == ViewReplenishContainer.getCommentEditText(container)) {
                                HashMap<String, String> param = new HashMap<>();
                                // If the context is none of the three activities, "page" is left
                                // out and only "isok" is sent.
                                if (container.getContext() instanceof ActivityOnline)
                                    param.put("page", String.valueOf(0));
                                else if (container.getContext() instanceof ActivityComment)
                                    param.put("page", String.valueOf(1));
                                else if (container.getContext() instanceof ActivityCommentDetail)
                                    param.put("page", String.valueOf(2));
                                param.put("isok", String.valueOf(1));
                                BEvent.event("cmt_submit", param);
                            }
                            APP.showToast(APP.getString(R.string.booklist_detail_sumbit_send));
                            // A missing "body" or "id" throws into the catch below, so the failure
                            // toast then follows the send toast already shown.
                            String id = publishResult.getJSONObject("body").getString("id");
                            // Posting through the container queues the success handling on the
                            // container's message queue instead of running it inside this
                            // callback.
                            container.post(new SubmitSuccessRunnable(this, id, publishResult));
                        } else {
                            if (text != ViewReplenishContainer.getReplyEditText(container) && text == ViewReplenishContainer.getCommentEditText(container)) {
                                HashMap<String, String> param = new HashMap<>();
                                if (container.getContext() instanceof ActivityOnline)
                                    param.put("page", String.valueOf(0));
                                else if (container.getContext() instanceof ActivityComment)
                                    param.put("page", String.valueOf(1));
                                else if (container.getContext() instanceof ActivityCommentDetail)
                                    param.put("page", String.valueOf(2));
                                param.put("isok", String.valueOf(0));
                                BEvent.event("cmt_submit", param);
                            }
                            // A response without "msg" throws into the catch below, after the
                            // analytics event has already been recorded.
                            APP.showToast(publishResult.getString("msg"));
                            ViewReplenishContainer.resetSubmitState(container);
                        }
                    } catch (JSONException e) {
                        // JSON errors are logged, the submit state is reset and a failure toast is shown.
                        LOG.E("log", e.getMessage());
                        // Resetting the submit state here lets the user submit again after a
                        // malformed response.
                        ViewReplenishContainer.resetSubmitState(container);
                        APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
                    }
                }
                break;

        }
    }
}
