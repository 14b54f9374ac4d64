/*
 * Wraps an inflated EditText and a clear button in a RelativeLayout. When clearable is set, the
 * button shows only while the field is focused and holds text, and tapping it is handled by
 * ClearClickListener. When the field's input type equals 3, each text change regroups the digits
 * as 3-4-4 with spaces, keeps the caret next to the typed character and caps the text at 13
 * characters. getText strips the spaces again. clearable must be set before initView runs, which
 * both constructors do.
 */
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

public class DeleteEditText extends RelativeLayout {
	
    private View clearButton;
    /**
     * Read from the styled attribute at index 0 (default true) in the attrs constructor; the
     * one-argument constructor leaves it false.
     */
    private boolean clearable;
    EditText editText;
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Holds the last text written by the phone formatter; it stays null until formatting first
     * rewrites the field.
     */
    private String lastText;

    public DeleteEditText(Context context)
    {
        super(context);
        initView();
    }

    public DeleteEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.deleteEditText, 0, 0);
        clearable = t.getBoolean(0, true);
        t.recycle();
        initView();
    }

    // Formats a phone number as groups of 3-4-4 digits separated by spaces, at most 13 characters
    private void formatPhoneText(CharSequence text, int start, int before) {
		// start and before are onTextChanged's. start++ turns the start into the caret
		// position after one typed character.
		if (text != null && text.length() != 0) {
			StringBuilder formatted = new StringBuilder();
			int index = 0;
			// From here start is the caret position just after the character that was typed.
			start++;
			do {
				if (index >= text.length()) {
					break;
				}
				// Keeps every non-space character and whatever sits at index 3 or 8, the slots
				// where separators are expected.
				if (index == 3 || index == 8 || text.charAt(index) != ' ') {
					formatted.append(text.charAt(index));
					// After the 4th or 9th character is added and is not a space, a space is
					// inserted before it. Typing "12345678" without spaces gives "123 4567 8"; the
					// inserted space makes the length 5 or 10, so this check does not fire twice.
					if (formatted.length() == 4 || formatted.length() == 9) {
						int length = formatted.length();
						if (formatted.charAt(length - 1) != ' ') {
							formatted.insert(length - 1, ' ');
						}
					}
				}
				index++;
			} while (true);
			if (!formatted.toString().equals(text.toString())) {
				if (formatted.length() != 0) {
					lastText = formatted.toString();
					// setText runs this watcher again with the formatted text, which formats to
					// itself, so that nested call takes the equal branch and stops there.
					editText.setText(lastText);
					try {
						// before == 0 means a pure insertion, so the caret skips forward over a space.
						// before == 1 means one character was removed, so it steps back.
						if (formatted.length() <= start - 1) {
							start = formatted.length() - 1;
						} else {
							if (formatted.charAt(start - 1) == ' ') {
								if (before == 0) {
									start++;
								} else {
									start--;
								}
							} else if (before == 1) {
								start--;
							}
						}
						editText.setSelection(start);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			} else if (formatted.length() > 13) {
				lastText = formatted.substring(0, 13);
				editText.setText(lastText);
				editText.setSelection(13);
			}
		}
	}

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.delete_edittext, this);
        clearButton = findViewById(R.id.delete_clear_btn);
        updateClearButton();
        editText = (EditText)findViewById(R.id.delete_edittext);
        editText.addTextChangedListener(new InputTextWatcher());
        editText.setOnFocusChangeListener(new ClearButtonFocusListener());
    }

    /**
     * When clearable is false the button is hidden; when true only the click listener is attached,
     * and visibility is then left to the focus and text listeners.
     */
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
     * Removes every space, so the formatted "123 4567 8" is returned as "12345678"; empty text is
     * returned unchanged.
     */
    public String getText()
    {
        String s = editText.getText().toString();
        if(!TextUtils.isEmpty(s))
            return s.replaceAll(" ", "");
        else
            return s;
    }

    public void setInputTypeSafely(int inputType)
    {
        try
        {
            editText.setInputType(inputType);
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

    public void setSingleLineMode(boolean singleLine)
    {
        editText.setSingleLine(singleLine);
    }

    public EditText getEditText()
    {
        return editText;
    }

    /**
     * Replaces every input filter on the field with a single length filter.
     */
    public void setMaxLength(int maxLength)
    {
        editText.setFilters(new android.text.InputFilter[] {
            new android.text.InputFilter.LengthFilter(maxLength)
        });
    }

    public void setClearable(boolean enabled)
    {
        clearable = enabled;
        updateClearButton();
    }

    /**
     * Counts lastText, not the field's current text, so it stays 0 until phone formatting has
     * rewritten the field at least once.
     */
    public int getTextLength()
    {
        int length;
        if(TextUtils.isEmpty(lastText))
            length = 0;
        else
            length = lastText.length();
        return length;
    }

    public void setCursorPosition(int position)
    {
        try
        {
            editText.setSelection(position);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    private class ClearButtonFocusListener
        implements android.view.View.OnFocusChangeListener
    {

        public void onFocusChange(View view, boolean hasFocus)
        {
            // The button shows only while the field is focused and holds text. The external
            // listener is called afterwards in every case.
            int visibility = View.INVISIBLE;
            if(clearable && clearButton != null)
            {
                View button = clearButton;
                if(hasFocus)
                {
                    if(editText.getText().length() > 0)
                        visibility = View.VISIBLE;
                } else
                {
                    visibility = View.INVISIBLE;
                }
                button.setVisibility(visibility);
            }
            if(focusChangeListener != null)
                focusChangeListener.onFocusChange(view, hasFocus);
        }

    }


    private class InputTextWatcher
        implements TextWatcher
    {

        public void afterTextChanged(Editable editable)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Applies the focus listener's rule while the field is focused: the button value is 0
            // when there is text and 4 when the field is empty.
            if(clearable && editText.isFocused() && clearButton != null)
            {
                View view = clearButton;
                int visibility;
                if(s.length() > 0)
                    visibility = 0;
                else
                    visibility = 4;
                view.setVisibility(visibility);
            }
            if(editText.getInputType() == 3)
                formatPhoneText(s, start, before);
        }

    }

}
