package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;

/** Shows an ad's picture in root; the first draw reports the show, a tap reports the click. */
public class AdViewImpl extends AdTracker {

    public static final int EVENT_SHOW = 1;
    public static final int EVENT_CLICK = 2;

    private final Activity activity;
    private final String position;

    public AdViewImpl(Activity activity, String position, ViewGroup root, AdEntry entry) {
        super(entry);
        this.activity = activity;
        this.position = position;
        File file = entry.getAd().getResource() == null ? null : entry.getAd().getResource().getFile();
        if (root == null || file == null || !file.isFile()) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEvent(EVENT_CLICK, null);
            }
        });
        root.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handleEvent(EVENT_SHOW, null);
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void handleEvent(int eventType, Map<String, String> kv) {
        if (eventType == EVENT_SHOW) {
            reportShow();
        } else if (eventType == EVENT_CLICK) {
            reportClick();
        }
        if (adListener != null) {
            adListener.onAdEvent(eventType, kv);
        }
    }

    public String getPosition() {
        return position;
    }
}
