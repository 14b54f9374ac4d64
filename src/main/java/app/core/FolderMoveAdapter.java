package app.core;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;

public class FolderMoveAdapter extends BaseAdapter {

    public FolderMoveAdapter(Context arg0, ViewGridMoveToFolder arg1, Cursor arg2, boolean arg3) {
    }
}
