package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;
import android.support.v7.widget.Toolbar;

/**
 * Finds the title bar in a page's view and wires it to the page.
 */
public class ToolbarBuilder {

    private ZYToolbar mToolbar;

    /**
     * @return the bar found under rootView, or null when the view has none
     */
    public ZYToolbar build(final IToolbar owner, View rootView) {
        View view = rootView == null ? null : rootView.findViewById(com.vellelor.iReaderFree.R.id.tool_bar);
        if (!(view instanceof ZYToolbar)) {
            return null;
        }
        mToolbar = (ZYToolbar) view;
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onNavigationClick(v);
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return owner.onToolMenuItemClick(item);
            }
        });
        owner.assembleToolbar();
        mToolbar.onThemeChanged(true);
        return mToolbar;
    }

    public void setAutoTheme(boolean autoTheme) {
        if (mToolbar != null) {
            mToolbar.setAutoTheme(autoTheme);
        }
    }
}
