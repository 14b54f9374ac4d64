/*
 * A bottom menu bar for editing the bookshelf, built from the menu data that
 * IMenu.initModuleBookShelfEidt returns and themed through PopItemManager. build creates the
 * AliquotLinearLayout_EX and hands it to addButtom. The window takes every touch event, and its
 * contains check reports no point as inside. Callers attach item handlers with setListener_Module.
 * They refresh the labels with updateSize, which rewrites the items at positions 1 and 3.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.pop.item.PopItemManager;
import com.torbedor.iReader.ui.extension.view.listener.MenuItemListener;

import aliquot.AliquotItem;
import res.R;

public class WindowShelfEdit extends WindowBase {

    private AliquotLinearLayout_EX aliquot;

    public WindowShelfEdit(Context context) {
        super(context);
    }

    @Override
    public void build(int orien) {
        super.build(orien);
        enableAnimation();
        aliquot = new AliquotLinearLayout_EX(getContext());
        // 初始菜单数据
        aliquot.init(IMenu.initModuleBookShelfEidt(), R.drawable.bookshelf_menu_bg, true);
        PopItemManager.getInstance().applyTheme(aliquot);
        addButtom(aliquot);
        // Returning true consumes every touch that reaches the window.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns false for every point in the base class's hit test.
     */
    @Override
    protected boolean contains(float x, float y) {
        return false;
    }

    public AliquotLinearLayout_EX getAliquot() {
        return aliquot;
    }

    /**
     * aliquot is only created in build, so a call made before build sets nothing.
     */
    public void setListener_Module(MenuItemListener ml) {
        if (aliquot != null) {
            aliquot.setListener(ml);
        }
    }

    /**
     * Call this only after build, since aliquot is read without a null check. Item 1 shows the
     * total count and item 3 toggles between select all and cancel all.
     */
    public void updateSize(int selectedSize, int size) {
        AliquotItem itemBookNum = aliquot.getItem(1);
        itemBookNum.text = IMenu.file2ShelfHTML(APP.getString(R.string.bookshelf_book), size);
        AliquotItem itemAll = aliquot.getItem(3);
        // Example: selectedSize 5 and size 5 gives the cancel label. selectedSize 0 and size 0
        // gives the choose label, because an empty shelf never counts as all selected.
        itemAll.text = (selectedSize == size) && (selectedSize != 0) ? APP.getString(R.string.bookshelf_all_cancel) : APP.getString(R.string.bookshelf_all_choose);
        // When nothing is selected, the select all item is also returned to its initial state, not
        // just relabeled.
        if (selectedSize == 0) {
            aliquot.resetItemState(itemAll.id);
        }
        aliquot.updateItem(itemBookNum);
        aliquot.updateItem(itemAll);
    }
}
