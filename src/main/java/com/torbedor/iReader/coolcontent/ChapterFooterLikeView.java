package com.torbedor.iReader.coolcontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.torbedor.iReader.tools.Util;

import app.core.ChapterVoteManager;
import app.core.ThemeColors;

/**
 * The "like this chapter" pill under a chapter: a thumb-up sign and the vote count, drawn in the
 * reader's colours. A tap toggles the like and tells the listener.
 */
public class ChapterFooterLikeView extends View {

    public interface LikeListener {
        void onLikeChanged(boolean like);
    }

    public interface ChapterFooterLikeListener extends LikeListener {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bgColor;
    private int textColor;
    private boolean liked;
    private int count;
    private LikeListener listener;

    public ChapterFooterLikeView(Context context, int bgColor, int textColor) {
        super(context);
        this.bgColor = bgColor;
        this.textColor = textColor;
        paint.setTextSize(Util.dipToPixel2(14));
        paint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liked = !liked;
                count = Math.max(0, count + (liked ? 1 : -1));
                invalidate();
                if (listener != null) listener.onLikeChanged(liked);
            }
        });
    }

    public void setChapterFootLikeViewListener(LikeListener listener) {
        this.listener = listener;
    }

    public void setData(ChapterVoteManager.VoteInfo voteInfo) {
        if (voteInfo == null) return;
        liked = voteInfo.liked;
        count = voteInfo.count;
        invalidate();
    }

    public void updateColors(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        // The pill is the text colour at low alpha over the page, stronger once liked.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeColors.withAlpha(textColor, liked ? 0.2f : 0.08f));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(liked ? 0xffe8554d : textColor);
        String label = (liked ? "已赞" : "赞") + (count > 0 ? " " + count : "");
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
