/*
 * Builds an input panel from the booklist_replenish layout where the user types text, picks books
 * delivered by intents, or both, and then submits them. addBookFromIntent puts a book into
 * selectedBooks, shows the first one with its cover and tints the background. submit then
 * serializes the books, logs a bookAdd_submit event and passes text, books, source and extraParam
 * to BookListRequest.submitReply. The listeners and runnables wired in bindListeners and the lazy
 * getters reach private state through the static accessors at the end. requestLogin and
 * onLoginResult pair up through awaitingLogin. The hosting context must be an Activity.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BookListRequest;
import com.vellelor.iReaderFree.R;

/**
 * Input panel for adding a book-list entry made of free text, at most one visible selected book,
 * or both. It submits through BookListRequest.submitReply and tracks one pending login round-trip.
 */
public class ViewReplenishContainer extends FrameLayout
{

    /**
     * Created in initViews from the activity; submit shows it before sending, and helpers reach it
     * through getDialogOwner.
     */
    ProgressDialogHelper progressDialog;
    BaseFragment fragment;
    Activity activity;

    /**
     * Bits kept in flags: 16 when books were sent and 1 once a submit started. A submit with books
     * leaves 17 (16 | 1, FLAG_SUBMITTED_WITH_BOOKS), and text alone leaves 1.
     */
    public static final int FLAG_HAS_BOOKS = 16;
    public static final int FLAG_SUBMITTED = 1;

    public static final int FLAG_SUBMITTED_WITH_BOOKS = 17;

    /**
     * These KEY_ values match the literal keys that booksToJsonArray writes.
     */
    static final String KEY_CMNT_ID = "cmnt_id";

    /**
     * Passed unchanged to submitReply; submit compares it with the literal "invalidate" before
     * sending.
     */
    String source;
    /**
     * loginRequired and needsRefresh hold the arguments of the last requestLogin call;
     * onLoginResult replays loginRequired on success.
     */
    boolean loginRequired;
    EditText inputEdit;
    static final String KEY_NICK_NAME = "nick_name";
    boolean needsRefresh;
    TextView titleView;
    private Runnable loginFailureRunnable;
    ImageView coverView;
    String sourceId;
    private View.OnClickListener clickListener;

    private LinearLayout bookContainer;
    private TextView bookNameView;
    EditText inputEdit2;
    private ImageView deleteView;
    /**
     * Set in submit and cleared only by resetSubmitState; see the FLAG_ constants.
     */
    public int flags;
    /**
     * Books chosen for the entry, newest first. bookContainer shows only index 0, but submit
     * serializes all of them.
     */
    ArrayList<ReplenishBookItem> selectedBooks = new ArrayList<>();
    /**
     * True between requestLogin and the next onLoginResult; a result that arrives while this is
     * false is ignored.
     */
    boolean awaitingLogin;
    Button submitButton2;
    private Runnable successRunnable;
    private LinearLayout emptyView;
    Button submitButton;
    /**
     * True after setBackgroundColor and false after setBackgroundDrawable; while true,
     * onTouchEvent consumes every touch on the panel.
     */
    private boolean backgroundSet;
    static final String KEY_AUTHOR = "author";
    static final String KEY_BOOK_ID = "book_id";
    /**
     * 15dp in pixels, computed once at class load from the application context and reused as the
     * horizontal padding of submitButton.
     */
    private static final int PADDING_PX;
    ItemClickListener listener;
    private String extraParam;
    static final String KEY_NAME = "name";

    static
    {
        PADDING_PX = Util.dipToPixel2(APP.getAppContext(), 15);
    }

    public ViewReplenishContainer(Context context)
    {
        // All three constructors repeat this setup. init casts the context to Activity, so any
        // other context throws ClassCastException.
        super(context);
        backgroundSet = false;
        extraParam = "";
        clickListener = new ContainerClickListener(this);
        flags = 0;
        init(context);
    }

    /**
     * Writes each book as an object with book_id, book_name and book_author, the form submit sends
     * to submitReply. An empty list gives "[]", and any exception gives an empty string.
     */
    private String booksToJsonString(ArrayList<ReplenishBookItem> arraylist)
    {
        String s;
        s = "";
        try
        {
            JSONArray jsonarray = new JSONArray();
            ArrayList arraylist1 = arraylist;
            int i = arraylist1.size();
            int j = 0;
            while (j < i) 
            {
                ReplenishBookItem bookitem2 = (ReplenishBookItem)arraylist1.get(j);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("book_id", bookitem2.bookId);
                jsonobject.put("book_name", bookitem2.name);
                jsonobject.put("book_author", bookitem2.author);
                jsonarray.put(jsonobject);
                j++;
            }
            s = jsonarray.toString();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return s;
        }
        return s;
    }

    private void init(Context context)
    {
        // activity must be assigned before initViews, which builds the ProgressDialogHelper from
        // it.
        activity = (Activity)context;
        initViews(context);
        // The listeners attach to views found in initViews, so this must run after it.
        bindListeners();
        awaitingLogin = false;
    }

    private void initViews(Context context)
    {
        ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.booklist_replenish, this);
        inputEdit = (EditText)findViewById(R.id.replenish_input);
        submitButton = (Button)findViewById(R.id.replenish_submit);
        titleView = (TextView)findViewById(R.id.replenish_title);
        inputEdit2 = (EditText)findViewById(R.id.replenish_input2);
        submitButton2 = (Button)findViewById(R.id.replenish_submit2);
        bookContainer = (LinearLayout)findViewById(R.id.replenish_book_container);
        coverView = (ImageView)findViewById(R.id.replenish_cover);
        bookNameView = (TextView)findViewById(R.id.replenish_book_name);
        deleteView = (ImageView)findViewById(R.id.replenish_delete);
        coverView.setImageResource(R.drawable.replenish_cover_default);
        // The button starts disabled until text or a book makes updateSubmitState enable it.
        setSubmitEnabled(false);
        progressDialog = new ProgressDialogHelper(activity);
    }

    /**
     * Same walk as booksToJsonString, but with the keys name and author plus cmnt_id and
     * nick_name, which applyCmntId fills in. It returns null rather than a partial array if any
     * step throws.
     */
    private JSONArray booksToJsonArray(ArrayList<ReplenishBookItem> arraylist)
    {
        JSONArray jsonarray;
        jsonarray = null;
        try
        {
            jsonarray = new JSONArray();
            ArrayList arraylist1 = arraylist;
            int i = arraylist1.size();
            int j = 0;
            while (j < i) 
            {
                ReplenishBookItem bookitem2 = (ReplenishBookItem)arraylist1.get(j);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("book_id", bookitem2.bookId);
                jsonobject.put("name", bookitem2.name);
                jsonobject.put("author", bookitem2.author);
                jsonobject.put("cmnt_id", bookitem2.cmntId);
                jsonobject.put("nick_name", bookitem2.nickName);
                jsonarray.put(jsonobject);
                j++;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            jsonarray = null;
        }
        return jsonarray;
    }

    /**
     * Both runnables are created on first use and then reused, so every requestLogin hands
     * LoginHelper the same instances.
     */
    private Runnable getFailureRunnable()
    {
        if (loginFailureRunnable == null)
        {
            loginFailureRunnable = new FailureRunnable(this);
        }
        return loginFailureRunnable;
    }

    private Runnable getSuccessRunnable()
    {
        if (successRunnable == null)
        {
            successRunnable = new SuccessRunnable(this);
        }
        return successRunnable;
    }

    private void setSubmitEnabled(boolean flag)
    {
        if (flag)
        {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.replenish_submit_bg_enable);
        } else
        {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.replenish_submit_bg_disable);
        }
        // setBackgroundResource can replace padding with the drawable's own, so the 15dp
        // horizontal padding is reapplied after every switch.
        submitButton.setPadding(PADDING_PX, 0, PADDING_PX, 0);
    }

    /**
     * Does nothing while LoginChecker.isBlocked() returns true. Example: text "nice" with two
     * selected books sets flags to 16 and then 17, logs tg=1 and num=2, and sends the trimmed text
     * with a two-book JSON string. With flags at 0, no books and empty text, nothing is sent and
     * only a toast appears.
     */
    private void submit(EditText edittext)
    {
        if (!LoginChecker.isBlocked())
        {
            if (source == "invalidate")
            {
                APP.showToast(APP.getString(R.string.replenish_input_empty));
            } else
            {
                String s = "";
                String s1 = edittext.getText().toString().trim();
                if (selectedBooks != null && selectedBooks.size() > 0)
                {
                    s = booksToJsonString(selectedBooks);
                    // This assigns rather than ORs, so any earlier bits are replaced when books
                    // are present.
                    flags = FLAG_HAS_BOOKS;
                }
                // A nonzero flags value left from an earlier submit also passes this check until
                // resetSubmitState clears it.
                if (flags != 0 || !TextUtils.isEmpty(s1))
                {
                    flags = flags | FLAG_SUBMITTED;
                    progressDialog.showDialog(APP.getString(R.string.replenish_submitting), null);
                    HashMap<String, String> hashmap = new HashMap<>();
                    // tg is 1 when trimmed text was entered and 0 otherwise; num is the number of
                    // selected books.
                    if (!TextUtils.isEmpty(s1))
                    {
                        hashmap.put("tg", String.valueOf(1));
                    } else
                    {
                        hashmap.put("tg", String.valueOf(0));
                    }
                    if (selectedBooks != null)
                    {
                        hashmap.put("num", String.valueOf(selectedBooks.size()));
                    } else
                    {
                        hashmap.put("num", String.valueOf(0));
                    }
                    BEvent.event("bookAdd_submit", hashmap);
                    (new BookListRequest()).submitReply(source, s1, s, extraParam, new SubmitResultListener(this, edittext));
                    return;
                }
                APP.showToast(APP.getString(R.string.replenish_submit_success));
                return;
            }
        }
    }

    /**
     * Stamps every selected book with the given cmntId and with the current account nickname. The
     * nickname is set in the loop's update step after each item, so later booksToJsonArray output
     * carries both values.
     */
    final void applyCmntId(String s)
    {
        ReplenishBookItem bookitem2;
        for (Iterator iterator = selectedBooks.iterator(); iterator.hasNext(); bookitem2.nickName = Account.getInstance().getNickName())
        {
            bookitem2 = (ReplenishBookItem)iterator.next();
            bookitem2.cmntId = s;
        }

    }

    /**
     * Enables submit when the trimmed input is non-empty or at least one book is selected; text
     * made only of spaces counts as empty.
     */
    final void updateSubmitState()
    {
        if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()))
        {
            setSubmitEnabled(true);
            return;
        }
        if (selectedBooks == null || selectedBooks.size() == 0)
        {
            setSubmitEnabled(false);
            return;
        } else
        {
            setSubmitEnabled(true);
            return;
        }
    }

    /**
     * Fires onCancel only when a listener has been set through setListener.
     */
    final void notifyListenerCleared()
    {
        if (listener != null)
        {
            listener.onCancel();
        }
    }

    public ViewReplenishContainer(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        backgroundSet = false;
        extraParam = "";
        clickListener = new ContainerClickListener(this);
        flags = 0;
        init(context);
    }

    /**
     * Empties the book list and hides its row. setBackgroundDrawable(null) also resets
     * backgroundSet, so touches reach the normal handling again. Text, flags and the submit button
     * state are left as they are.
     */
    protected void clear()
    {
        if (selectedBooks != null)
        {
            selectedBooks.clear();
        }
        bookNameView.setText("");
        bookContainer.setVisibility(View.GONE);
        setBackgroundDrawable(null);
    }

    public ViewReplenishContainer(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
        backgroundSet = false;
        extraParam = "";
        clickListener = new ContainerClickListener(this);
        flags = 0;
        init(context);
    }

    private void bindListeners()
    {
        // Both submit buttons and the title share one ContainerClickListener, which receives the
        // clicked view.
        submitButton.setOnClickListener(clickListener);
        submitButton2.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
        inputEdit.setOnTouchListener(new InputTouchListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        bookContainer.setOnClickListener(new BookContainerClickListener(this));
        inputEdit2.setOnFocusChangeListener(new SecondInputFocusListener(this));
    }

    /**
     * Reads the bookName, bookAuthor, bookId and coverUrl extras. Any exception is printed, and
     * the book is then dropped.
     */
    public void addBookFromIntent(Intent intent)
    {
        try
        {
            ReplenishBookItem bookitem2 = new ReplenishBookItem();
            bookitem2.name = intent.getStringExtra("bookName");
            bookitem2.author = intent.getStringExtra("bookAuthor");
            bookitem2.bookId = intent.getStringExtra("bookId");
            bookitem2.coverUrl = intent.getStringExtra("coverUrl");
            // A book that is already selected is not added twice
            if (selectedBooks != null)
            {
                Iterator iterator = selectedBooks.iterator();
                while (iterator.hasNext())
                {
                    ReplenishBookItem bookitem2_1 = (ReplenishBookItem)iterator.next();
                    if (bookitem2_1 != null && bookitem2_1.bookId.equals(bookitem2.bookId))
                    {
                        return;
                    }
                }
            }
            // The newest book goes to index 0, which is the one the row displays.
            selectedBooks.add(0, bookitem2);
            bookContainer.setVisibility(View.VISIBLE);
            bookNameView.setText(selectedBooks.get(0).name);
            String s;
            String s1;
            // Uses the coverUrl extra when it is present; otherwise it builds the download URL
            // from bookId.
            if (!TextUtils.isEmpty(bookitem2.coverUrl))
            {
                s = bookitem2.coverUrl;
            } else
            {
                s = URL.appendURLParam((new StringBuilder()).append(URL.URL_COVER_DOWNLOAD).append(bookitem2.bookId).toString());
            }
            // The cache file is the cover directory, then the MD5 of the name followed by the
            // bookId, then .jpg. For name "Tale" and id "42", the hash input is "Tale42".
            s1 = (new StringBuilder()).append(PATH.getCoverDir()).append((new StringBuilder()).append(MD5.md5((new StringBuilder()).append(bookitem2.name).append(bookitem2.bookId).toString())).append(".jpg").toString()).toString();
            // The cache path is stored as a tag on coverView under tag_image_key, next to the load
            // started below.
            coverView.setTag(R.id.tag_image_key, s1);
            VolleyLoader.getInstance().get(s, s1, new CoverLoadCallback(this));
            deleteView.setOnClickListener(new DeleteClickListener(this));
            // The colored background sets backgroundSet, so from here the panel swallows touches.
            setBackgroundColor(APP.getResources().getColor(R.color.replenish_item_bg));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE. Without the title the input gets a 15dp left margin;
     * with it, 10dp. Any other value keeps the current margin. The input's layout params must be
     * LinearLayout params, or the cast throws.
     */
    public void setTitleVisibility(int visibility)
    {
        titleView.setVisibility(visibility);
        LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)inputEdit.getLayoutParams();
        if (visibility == 8)
        {
            layoutparams.leftMargin = Util.dipToPixel2(getContext(), 15);
        } else
        if (visibility == 0)
        {
            layoutparams.leftMargin = Util.dipToPixel2(getContext(), 10);
        }
        inputEdit.setLayoutParams(layoutparams);
    }

    /**
     * Touch-mode focus is enabled first so requestFocus can succeed; only then is the input method
     * manager asked to show the keyboard.
     */
    public void showKeyboard(EditText edittext)
    {
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(edittext, 0);
    }

    public void setListener(ItemClickListener itemclicklistener)
    {
        listener = itemclicklistener;
    }

    public void setFragment(BaseFragment basefragment)
    {
        fragment = basefragment;
    }

    public void setExtraParam(String s)
    {
        extraParam = s;
    }

    /**
     * The first argument becomes source and the second becomes sourceId.
     */
    public void setSource(String s, String s1)
    {
        sourceId = s1;
        source = s;
    }

    /**
     * Acts only while a login is pending, and clears that flag first. On success it calls
     * requestLogin again with the stored loginRequired and needsRefresh true, which marks a login
     * as pending once more.
     */
    public void onLoginResult(boolean flag)
    {
        if (awaitingLogin)
        {
            awaitingLogin = false;
            if (flag)
            {
                requestLogin(loginRequired, true);
            }
        }
    }

    /**
     * Records both arguments and marks a login as pending, then calls LoginHelper.login with
     * "booklist" as the first argument and the shared success and failure runnables.
     */
    public void requestLogin(boolean flag, boolean flag1)
    {
        loginRequired = flag;
        needsRefresh = flag1;
        awaitingLogin = true;
        LoginHelper.login("booklist", getSuccessRunnable(), getFailureRunnable(), "", "", "", null);
    }

    /**
     * Returns the raw text, not trimmed like the value submit sends.
     */
    public String getInputText()
    {
        return inputEdit.getText().toString();
    }

    public void setHint(String s)
    {
        inputEdit.setHint(s);
    }

    public void setInputText(String s)
    {
        inputEdit.setText(s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Consuming touches while a background color is set keeps taps on the panel from going on
        // to the parent.
        if (backgroundSet)
        {
            return true;
        } else
        {
            return super.onTouchEvent(motionevent);
        }
    }

    @Override
    public void setBackgroundColor(int color)
    {
        super.setBackgroundColor(color);
        backgroundSet = true;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable)
    {
        super.setBackgroundDrawable(drawable);
        backgroundSet = false;
    }

    /**
     * These static accessors let the listeners and runnables of this panel, which hold only the
     * view, reach its private members.
     */
    static ProgressDialogHelper getDialogOwner(ViewReplenishContainer view)
    {
        return view.progressDialog;
    }

    static EditText getCommentEditText(ViewReplenishContainer view)
    {
        return view.inputEdit;
    }

    static EditText getReplyEditText(ViewReplenishContainer view)
    {
        return view.inputEdit2;
    }

    /**
     * Clears every flag bit and then recomputes the submit button from the current text and books.
     */
    static void resetSubmitState(ViewReplenishContainer view)
    {
        view.flags = 0;
        view.updateSubmitState();
    }

    static void submitFrom(ViewReplenishContainer view, EditText edittext)
    {
        view.submit(edittext);
    }

    static JSONArray getSelectedBooksJson(ViewReplenishContainer view)
    {
        return view.booksToJsonArray(view.selectedBooks);
    }

    static ImageView getCoverView(ViewReplenishContainer view)
    {
        return view.coverView;
    }

    public interface ItemClickListener
    {

        void onCancel();

        void onSubmitted(JSONObject jsonobject, int i, JSONArray jsonarray);
    }

}
