package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import resource.AppResourceIds;

/**
 * EditText with a clear button. When the input type is exactly 3 (InputType.TYPE_CLASS_PHONE),
 * text is reformatted as it is typed.
 */
public class DeleteEditText extends RelativeLayout {
	
    private View clearButton;
    private boolean clearable;
    EditText editText;
    private View.OnFocusChangeListener focusChangeListener;
    private String lastText;

    public DeleteEditText(Context context)
    {
        super(context);
        initView();
    }

    public DeleteEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attribute index 0 is the clearable flag and defaults to true. The single-argument
        // constructor leaves clearable false.
        TypedArray t = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.deleteEditText, 0, 0);
        clearable = t.getBoolean(0, true);
        t.recycle();
        initView();
    }

    // Formats a phone number as groups of 3-4-4 digits separated by spaces, at most 13 characters
    private void formatPhoneText(CharSequence charsequence, int i, int j) {
		// i and j are onTextChanged's start and before-count. i++ turns the start into the caret
		// position after one typed character.
		if (charsequence != null && charsequence.length() != 0) {
			StringBuilder stringbuilder = new StringBuilder();
			int k = 0;
			i++;
			do {
				if (k >= charsequence.length()) {
					break;
				}
				// A space is kept only at index 3 or 8; any other space is dropped. A space is
				// inserted before the last character whenever the builder reaches length 4 or 9.
				// Example: "13812345678" becomes "138 1234 5678".
				if (k == 3 || k == 8 || charsequence.charAt(k) != ' ') {
					stringbuilder.append(charsequence.charAt(k));
					if (stringbuilder.length() == 4 || stringbuilder.length() == 9) {
						int l = stringbuilder.length();
						if (stringbuilder.charAt(l - 1) != ' ') {
							stringbuilder.insert(l - 1, ' ');
						}
					}
				}
				k++;
			} while (true);
			// setText re-enters onTextChanged. On that pass the text is already formatted and
			// equal, so the recursion stops after one round.
			if (!stringbuilder.toString().equals(charsequence.toString())) {
				if (stringbuilder.length() != 0) {
					lastText = stringbuilder.toString();
					editText.setText(lastText);
					// setSelection throws when the index is past the text end. That exception is
					// caught here so typing is not interrupted.
					try {
						// j == 0 means a pure insertion, so the caret skips forward over a space.
						// j == 1 means one character was removed, so it steps back.
						if (stringbuilder.length() <= i - 1) {
							i = stringbuilder.length() - 1;
						} else {
							if (stringbuilder.charAt(i - 1) == ' ') {
								if (j == 0) {
									i++;
								} else {
									i--;
								}
							} else if (j == 1) {
								i--;
							}
						}
						editText.setSelection(i);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			} else if (stringbuilder.length() > 13) {
				lastText = stringbuilder.substring(0, 13);
				editText.setText(lastText);
				editText.setSelection(13);
			}
		}
	}

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.delete_edittext, this);
        clearButton = findViewById(R.id.delete_clear_btn);
        // This runs before editText is assigned. That is fine because it only touches clearButton.
        updateClearButton();
        editText = (EditText)findViewById(R.id.delete_edittext);
        editText.addTextChangedListener(new InputTextWatcher());
        editText.setOnFocusChangeListener(new ClearButtonFocusListener());
    }

    private void updateClearButton()
    {
        if(!clearable)
        {
            clearButton.setVisibility(INVISIBLE);
            return;
        } else
        {
            clearButton.setOnClickListener(new ClearClickListener(this));
            return;
        }
    }

    /**
     * Returns the text with every space removed, so formatted phone numbers come back as bare
     * digits.
     */
    public String getText()
    {
        String s = editText.getText().toString();
        if(!TextUtils.isEmpty(s))
            return s.replaceAll(" ", "");
        else
            return s;
    }

    public void setInputTypeSafely(int i)
    {
        try
        {
            editText.setInputType(i);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void addTextWatcher(TextWatcher textwatcher)
    {
        editText.addTextChangedListener(textwatcher);
    }

    public void setFocusChangeListener(android.view.View.OnFocusChangeListener onfocuschangelistener)
    {
        focusChangeListener = onfocuschangelistener;
    }

    public void setHintText(CharSequence charsequence)
    {
        editText.setHint(charsequence);
    }

    public void setText(String s)
    {
        editText.setText(s);
    }

    public void setSingleLineMode(boolean flag)
    {
        editText.setSingleLine(flag);
    }

    public EditText getEditText()
    {
        return editText;
    }

    public void setMaxLength(int i)
    {
        editText.setFilters(new android.text.InputFilter[] {
            new android.text.InputFilter.LengthFilter(i)
        });
    }

    public void setClearable(boolean flag)
    {
        clearable = flag;
        updateClearButton();
    }

    /**
     * lastText is assigned only by the phone formatter. This length therefore includes the spaces
     * and stays 0 for any non-phone input.
     */
    public int getTextLength()
    {
        int i;
        if(TextUtils.isEmpty(lastText))
            i = 0;
        else
            i = lastText.length();
        return i;
    }

    public void setCursorPosition(int i)
    {
        try
        {
            editText.setSelection(i);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    private class ClearButtonFocusListener
        implements android.view.View.OnFocusChangeListener
    {

        public void onFocusChange(View view, boolean flag)
        {
            // The button shows only while the field is focused and holds text. The external
            // listener is called afterwards in every case.
            int i = View.INVISIBLE;
            if(clearable && clearButton != null)
            {
                View view1 = clearButton;
                if(flag)
                {
                    if(editText.getText().length() > 0)
                        i = View.VISIBLE;
                } else
                {
                    i = View.INVISIBLE;
                }
                view1.setVisibility(i);
            }
            if(focusChangeListener != null)
                focusChangeListener.onFocusChange(view, flag);
        }

    }


    private class InputTextWatcher
        implements TextWatcher
    {

        public void afterTextChanged(Editable editable)
        {
        }

        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        public void onTextChanged(CharSequence charsequence, int i, int j, int k)
        {
            if(clearable && editText.isFocused() && clearButton != null)
            {
                View view = clearButton;
                int l;
                if(charsequence.length() > 0)
                    l = 0;
                else
                    l = 4;
                view.setVisibility(l);
            }
            // This is an exact comparison, so a phone type combined with variation flags is not
            // formatted.
            if(editText.getInputType() == 3)
                formatPhoneText(charsequence, i, j);
        }

    }

}
