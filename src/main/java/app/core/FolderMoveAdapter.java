package app.core;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;

public class FolderMoveAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }


    public FolderMoveAdapter(Context arg0, ViewGridMoveToFolder arg1, Cursor arg2, boolean arg3) {
    }
}
