/*
 * A bottom popup window that offers five timeout choices for text-to-speech reading. build
 * inflates the layout, finds the five text items and gives them all one shared click listener
 * before adding the content through addButtom. Tapping an item reports a fixed value of 0, 10, 20,
 * 30 or 40 to the ListenerTTSTimeout and then closes the window. setListener must be called before
 * any item can be tapped, because onClick calls the listener directly.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;

import res.R;

public class WindowReadTTSTimeOut extends WindowBase {

    /**
     * One listener serves all five items and tells them apart only by view id, so a new item needs
     * both a new id case here and a setOnClickListener call in build.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.time_item1:
                    // The values grow by 10 per item: time_item1 gives 0 and time_item5 gives 40.
                    listener.onChangeTTSTimeout(0);
                    break;

                case R.id.time_item2:
                    listener.onChangeTTSTimeout(10);
                    break;

                case R.id.time_item3:
                    listener.onChangeTTSTimeout(20);
                    break;

                case R.id.time_item4:
                    listener.onChangeTTSTimeout(30);
                    break;

                case R.id.time_item5:
                    listener.onChangeTTSTimeout(40);
                    break;
            }
            // Placed after the switch, so the window closes on every click, even for an id that
            // matches no case.
            close();
        }
    };
    ListenerTTSTimeout listener;
    TextView           timeoutItem1;
    TextView           timeoutItem2;
    TextView           timeoutItem3;
    TextView           timeoutItem4;
    TextView           timeoutItem5;
    private int        timeout;

    public WindowReadTTSTimeOut(Context context) {
        super(context);
    }

    @Override
    public void build(int orien) {
        super.build(orien);

        enableAnimation();
        // Inflated with no parent; addButtom attaches it at the end of build.
        ViewGroup contentView = (ViewGroup) mInflater.inflate(R.layout.book_read_ttstimeout_window, null);

        timeoutItem1 = (TextView) contentView.findViewById(R.id.time_item1);
        timeoutItem2 = (TextView) contentView.findViewById(R.id.time_item2);
        timeoutItem3 = (TextView) contentView.findViewById(R.id.time_item3);
        timeoutItem4 = (TextView) contentView.findViewById(R.id.time_item4);
        timeoutItem5 = (TextView) contentView.findViewById(R.id.time_item5);

        timeoutItem1.setOnClickListener(clickListener);
        timeoutItem2.setOnClickListener(clickListener);
        timeoutItem3.setOnClickListener(clickListener);
        timeoutItem4.setOnClickListener(clickListener);
        timeoutItem5.setOnClickListener(clickListener);

        addButtom(contentView);
    }

    public void init(int time) {
        timeout = time;
    }

    public void setListener(ListenerTTSTimeout listener) {
        this.listener = listener;
    }
}
