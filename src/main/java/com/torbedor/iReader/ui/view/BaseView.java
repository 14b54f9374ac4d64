package com.torbedor.iReader.ui.view;

/**
 * A view that a presenter drives; the view holds the presenter it is given.
 */
public interface BaseView {

    void setPresenter(Object presenter);
}
