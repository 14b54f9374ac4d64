package app.core;

import android.widget.BaseAdapter;

public class BaseBookAdapter extends BaseAdapter {
}
