/*
 * Wraps a WebView with a thin red progress bar pinned to the top of the visible area. The bar
 * shows while a page loads and hides when progress reaches 100. It is a child view with absolute
 * layout params: onScrollChanged moves it to the scroll offset, and the inner WebChromeClient
 * drives its progress and visibility.
 */
package cn.dradaria.oauthsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProcessWebView extends WebView {
    public ProgressBar progressbar;

    @SuppressLint("RtlHardcoded")
    public ProcessWebView(Context context) {
        super(context);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 20 px high, placed at x 0, y 0 in the WebView's content coordinates.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20, 0, 0));
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.RED), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        progressbar.setProgressDrawable(d);
        addView(progressbar);
        // Replacing this chrome client with another one stops the bar from updating.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        // Children scroll with the content, so the bar is moved to the new scroll offset to stay
        // at the top edge of what is shown.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                // A new load after a finished one shows the bar again after it was hidden at 100.
                if (progressbar.getVisibility() == GONE) {
                    progressbar.setVisibility(VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
