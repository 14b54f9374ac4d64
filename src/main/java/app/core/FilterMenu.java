package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * The row of filter words above a cloud shelf tab ("全部", "已购买" ...). The chosen one is drawn
 * red; its position equals the tab's sort type.
 */
public class FilterMenu {
    private static final int COLOR_RED = Color.parseColor("#E8554D");
    private static final int COLOR_NORMAL = Color.parseColor("#8A000000");

    public interface OnItemClickListener {
        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();

        void onFourthItemClick();
    }

    private final Context context;
    private int redPosition;
    private ViewGroup container;
    private String[] names = new String[0];
    private TextView[] views = new TextView[0];
    private OnItemClickListener listener;

    public FilterMenu(Context context, int redPosition) {
        this.context = context;
        this.redPosition = redPosition;
    }

    public void setItems(ViewGroup container, String[] names) {
        this.container = container;
        this.names = names == null ? new String[0] : names;
    }

    public void initItems() {
        if (container == null) return;
        container.removeAllViews();
        views = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            TextView view = new TextView(context);
            view.setText(names[i]);
            view.setTextSize(13);
            view.setGravity(Gravity.CENTER);
            int pad = Util.dipToPixel2(12);
            view.setPadding(pad, Util.dipToPixel2(6), pad, Util.dipToPixel2(6));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRedPosition(position);
                    dispatch(position);
                }
            });
            views[i] = view;
            container.addView(view);
        }
        setRedPosition(redPosition);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setRedPosition(int position) {
        redPosition = position;
        for (int i = 0; i < views.length; i++) {
            views[i].setTextColor(i == position ? COLOR_RED : COLOR_NORMAL);
        }
    }

    private void dispatch(int position) {
        if (listener == null) return;
        switch (position) {
            case 0:
                listener.onFirstItemClick();
                break;
            case 1:
                listener.onSecondItemClick();
                break;
            case 2:
                listener.onThirdItemClick();
                break;
            case 3:
                listener.onFourthItemClick();
                break;
        }
    }
}
