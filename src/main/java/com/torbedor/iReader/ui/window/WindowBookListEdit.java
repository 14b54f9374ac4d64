/*
 * Collects a name and an introduction for a book list, or only an introduction for a book, and
 * hands the trimmed text to an IBookListClickListener. The constructors run init, which adds the
 * book_list_add form, looks up its views and binds the listeners; setCurrentType then switches the
 * form between the two modes. Text watchers show how many characters remain below fixed limits.
 * Opening and closing replace the base bar animations with one ZyAnimation that moves
 * mInterpolatedTime between 0 and 1, and onDraw reads that value to slide the whole window up from
 * the bottom and darken it.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;

/**
 * 编辑书单或书的窗口
 * 
 */
public class WindowBookListEdit extends WindowBase {
	/**
	 * titleWatcher uses this limit for the remaining-character count; with 4 characters typed, 15
	 * shows 11.
	 */
	private static final int TITLE_MAX_LENGTH = 15;
	/**
	 * introWatcher uses this limit for the introduction; 200 typed characters leaves 40.
	 */
	private static final int INTRO_MAX_LENGTH =240;
	/**
	 * Starts as TYPE_BOOK_LIST, and bindListeners reads it during init, before setCurrentType can
	 * change it.
	 */
	int currentType = 1;
	public static final int TYPE_BOOK_LIST = 1;
	public static final int TYPE_BOOK = 2;
	TextView titleCountTv,cancelTv,completeTv,titleFilterPromptTv,contentFilterPromptTv;
	EditText nameEdit,introEdit; 
	IBookListClickListener clickListener;
	private LinearLayout bookListLayout;
	TextView introCountTv;
	private TextView titleLabel;
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When no listener is set, nothing happens, not even the empty-name toast.
			if (v.getId() == R.id.cancel_tv) {
				if (clickListener != null) {
					clickListener.onClickCancel();
				}

			} else if (v.getId() == R.id.complete_tv) {
				if (clickListener != null) {
				    if(currentType == TYPE_BOOK_LIST)
				    {
				        // Book-list mode rejects a blank or whitespace-only name with a toast;
				        // otherwise it sends a BookListContent with the trimmed name and
				        // description.
				        if (nameEdit.getText().toString().trim().equals("") ) {
		                    Util.showToast(APP.getString(R.string.enter_book_name));
		                } else {
		                    BookListContent content = new BookListContent();
		                    content.name = nameEdit.getText().toString().trim();
		                    content.description = introEdit.getText().toString().trim();
		                    clickListener.onClickComplete(content);
		                }
				    }else{
				        // Book mode sends a plain Content with only the trimmed description, which
				        // may be empty.
				        Content content = new Content();
				        content.description = introEdit.getText().toString().trim();
				        clickListener.onClickComplete(content);
				    }
				}
			}
		}
	};
	private TextWatcher titleWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// At or below the limit, the counter shows the remaining characters through
			// IMenu.file2ShelfHTML, and above it the counter keeps its last text. Any edit within
			// the limit hides a filter prompt that is showing.
			if (nameEdit.getText().toString().length() <=TITLE_MAX_LENGTH) {
			    int w = TITLE_MAX_LENGTH - nameEdit.getText().toString().length();
                String string = APP.getString(R.string.book_list_input_count);
                titleCountTv.setText(IMenu.file2ShelfHTML(string, w));
                if(titleFilterPromptTv!=null&&titleFilterPromptTv.getVisibility()==VISIBLE)
                {
                    titleFilterPromptTv.setVisibility(View.GONE);
                }
            }
		}
	};
	private TextWatcher introWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Follows the same rule as titleWatcher, using INTRO_MAX_LENGTH and
			// contentFilterPromptTv.
			if (introEdit.getText().toString().length() <=INTRO_MAX_LENGTH) {
			    int w = INTRO_MAX_LENGTH - introEdit.getText().toString().length();
			    String string = APP.getString(R.string.book_list_input_count);
                introCountTv.setText(IMenu.file2ShelfHTML(string, w));
                if(contentFilterPromptTv!=null&&contentFilterPromptTv.getVisibility()==VISIBLE)
                {
                    contentFilterPromptTv.setVisibility(View.GONE);
                }
            }
		}
	};

	/**
	 * 书单或书评简单信息
	 * 
	 */
	public class Content{
		public String description;
	}

	/**
	 * 书单简单信息
	 * 
	 */
	public class BookListContent extends Content{
		public String name;
	}

	/**
	 * onClickComplete receives a BookListContent in book-list mode and a plain Content in book
	 * mode, so a name is present only when the argument is a BookListContent.
	 */
	public interface IBookListClickListener {
		public void onClickCancel();

		public void onClickComplete(Content content);
	}

	public WindowBookListEdit(Context context) {
		super(context);
		// init is called here after the field initializers have run, so the watchers and
		// currentType already hold their values when bindListeners reads them.
		init(context);
	}

	public WindowBookListEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WindowBookListEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void bindListeners() {
	    // This runs from init while currentType is still TYPE_BOOK_LIST, so the name listeners are
	    // bound in every window, whatever setCurrentType sets later.
	    if(currentType==TYPE_BOOK_LIST)
	    {
	        nameEdit.addTextChangedListener(titleWatcher);
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A blank name gives a toast for any editor action, and with a name present
                    // only the Done action hides the keyboard.
                    if (nameEdit.getText().toString().trim().equals("") ) {
                        Util.showToast(APP.getString(R.string.enter_book_name));
                    } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) WindowBookListEdit.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
	    }
		introEdit.addTextChangedListener(introWatcher);
		cancelTv.setOnClickListener(buttonClickListener);
		completeTv.setOnClickListener(buttonClickListener);

	}

	@Override
	public void build(int titleBarId) {
		super.build(titleBarId);
	}

	@Override
	protected boolean contains(float x, float y) {
		// Always returns true, replacing WindowBase's test, which returns false between the title
		// and bottom bars.
		return true;
	}
	
	/**
	 * The watchers only hide these prompts, and nothing in this class shows them.
	 */
	public TextView getContentfilterPromptTv() {
	    return contentFilterPromptTv;
    }
	
	public int getCurrentType() {
        return currentType;
    }
	
	public TextView getTitlefilterPromptTv() {
        return titleFilterPromptTv;
    }

	@Override
	protected void init(Context context) {
		super.init(context);

		enableAnimation();
		// Inflated without a parent and then added through addRoot at match-parent size, so the
		// form fills the window.
		LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.book_list_add, null);
		addRoot(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        bookListLayout = (LinearLayout)root.findViewById(R.id.book_list_edit);
        nameEdit = (EditText) root.findViewById(R.id.book_list_name);
        titleCountTv = (TextView) root.findViewById(R.id.name_input_count);
        titleLabel = (TextView) root.findViewById(R.id.book_list_factor_title);
		introEdit = (EditText) root.findViewById(R.id.edit_introduce);
		introCountTv = (TextView)root.findViewById(R.id.intro_input_count);
		cancelTv = (TextView) root.findViewById(R.id.cancel_tv);
		completeTv = (TextView) root.findViewById(R.id.complete_tv);

		titleFilterPromptTv=(TextView)root.findViewById(R.id.edit_fail_prompt);
		contentFilterPromptTv=(TextView) root.findViewById(R.id.lian_prompt);
		// Must come after the lookups, because it registers listeners on the views just found.
		bindListeners();
	}

	@Override
    public void onCloseAnimation() {
        // Unlike WindowBase, this has no animing guard; it switches the shared ZyAnimation to
        // reverse and passes it, with this window, to the parent's onCloseAnimation.
        animation.setAnimationListener(mAnimationListener);
        animation.setDuration(300);
        animation.forward = false;
        onCloseAnimation(WindowBookListEdit.this, animation);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, with a height of 1000, an mInterpolatedTime of 0 pushes the content 1000 px
        // down, 0.25 gives 750 px, and 1 leaves it in place, while the black overlay's alpha rises
        // from 0 to 70 with the same value. This drawing happens because WindowBase.build clears
        // the will-not-draw flag.
        canvas.translate(0, getHeight() * (1.0f - mInterpolatedTime));
        canvas.drawARGB((int)(mInterpolatedTime * 70), 0, 0, 0);
        super.onDraw(canvas);
    }

    @Override
    public void onEnterAnimation() {
        animation.setDuration(300);
        // Setting forward to true makes mInterpolatedTime follow the interpolated time from 0 up
        // to 1, which slides the window up.
        animation.forward = true;
        onOpenAnimation(WindowBookListEdit.this, animation);
    }

    /**
     * Written only by ZyAnimation and read by onDraw; its starting value of 0 draws the content
     * one full height down.
     */
    public float mInterpolatedTime;

    /**
     * One instance serves both directions, and forward is set before each run.
     */
    private ZyAnimation animation = new ZyAnimation();

    private class ZyAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            if (forward) {
                mInterpolatedTime = interpolatedTime;
            } else {
                // Reversed so that closing runs mInterpolatedTime from 1 down to 0; for example,
                // 0.3 into the close gives 0.7.
                mInterpolatedTime = 1.0f - interpolatedTime;
            }
            // postInvalidate belongs to the enclosing window, so each animation step redraws it
            // with the new value.
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Resets the duration to 300 ms when the animation is initialised, the same value set
            // before each run.
            setDuration(ANIMATION_DURATION);
        }

        private boolean forward = true;
    }

	private static final int ANIMATION_DURATION = 300;
    public void setBookListName(String name) {
		// setText fires titleWatcher, so the counter updates for the preset name.
		nameEdit.setText(name);
	}

	public void setCurrentType(int currentType) {
        this.currentType = currentType;
        // Only book-list mode makes the name section visible; book mode leaves its visibility as
        // the layout set it and relabels the title and the introduction hint.
        if (this.currentType == TYPE_BOOK_LIST) {
            bookListLayout.setVisibility(View.VISIBLE);
        } else{
            titleLabel.setText(APP.getString(R.string.input_factor_title));
            introEdit.setHint(APP.getString(R.string.input_intruduce_hint));
        }
    }

	public void setIBookListClickListener(IBookListClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setIntruduce(String intruduce) {
		// As with setBookListName, setText triggers introWatcher, which refreshes the count.
		introEdit.setText(intruduce);
	}

	
}
