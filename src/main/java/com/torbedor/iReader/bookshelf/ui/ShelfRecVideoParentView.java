/*
 * Builds a bookshelf header: a vertical container holding a player from the VideoProxy plugin
 * above a DigestLayout sign row, with a bottom shadow image overlapping the strip below it. Player
 * callbacks update the state flags, and the host drives playback through the pause, resume, offset
 * and disable methods. Playback starts only through playVideo, which needs a player and neither
 * disabled nor userPaused set. checkAutoPlay also needs autoPlay, which the player's first onStart
 * clears, and disableFirstAutoPlay to be off.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.video.IVideoCallback;
import com.torbedor.iReader.module.idriver.video.IVideoView;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.module.proxy.VideoProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.DigestLayout;

import app.core.BookshelfDigestController;
import app.core.BookshelfVideoRec;

public class ShelfRecVideoParentView extends FrameLayout {



    public DigestLayout digestLayout;
    public IVideoView videoView;
    public boolean completed;
    public boolean paused;
    /**
     * Value returned by BookshelfVideoRec.bindVideoSource; it is passed to clearCacheIfMatch each
     * time playback starts.
     */
    public int savedPosition;
    public boolean disabled;
    /**
     * Stays true until the player reports onStart; after that checkAutoPlay never plays again.
     */
    public boolean autoPlay = true;
    /**
     * Cleared by the first onPlay; while it is true, refreshVideoState hands the player to
     * applyPendingVideo.
     */
    public boolean resumeEnabled = true;
    /**
     * Set by pauseByUser and cleared by onFragmentResume; while it is set, playVideo refuses to
     * play.
     */
    public boolean userPaused = false;
    /**
     * True while the header is offset, so checkAutoPlay stays idle until the offset returns to
     * zero.
     */
    public boolean disableFirstAutoPlay = false;
    /**
     * Marks a pause made by pauseIfPlaying; onPlay clears it, so resumeIfAutoPaused restarts only
     * playback that method stopped.
     */
    public boolean autoPaused = false;
    public ShelfRecVideoParentView(Context context){this(context,null);}

    public ShelfRecVideoParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfRecVideoParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.bookshelf_digest_bg_top));
        container.setOrientation(LinearLayout.VERTICAL);
        // Tag the hosting activity's intent so the video plugin knows which player this is
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = activity.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            // Intent.getExtras returns a copy, so the keys added below take effect only after
            // putExtras and setIntent.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("videoKey", "com.torbedor.iReader.bookshelf.ui.BookShelfFragment.HeaderLayout");
            extras.putInt("videoType", 210);
            intent.putExtras(extras);
            activity.setIntent(intent);
        }
        VideoProxy videoProxy = ProxyFactory.createProxy(VideoProxy.class);
        if (videoProxy != null) {
            // videoView is kept even when it is not a View; pause, play and release then still
            // reach it, but it is neither added to the layout nor given a callback.
            videoView = videoProxy.getVideoView(context);
            if (videoView instanceof View) {
                View videoContainer = (View) videoView;
                videoContainer.setId(R.id.id_shelf_video);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, BookshelfVideoRec.getVideoViewHeight());
                // Binds the source before the callback is set, so the position is known before any
                // onPlay can use it.
                savedPosition = BookshelfVideoRec.bindVideoSource(videoView);
                container.addView(videoContainer, layoutParams);
                videoView.setCallback(new IVideoCallback() {
                    @Override
                    public void onCompeleted() {
                        BookshelfVideoRec.logRec("onCompeleted");
                        completed = true;
                    }

                    @Override
                    public void onError() {
                        BookshelfVideoRec.logRec("onError");
                    }

                    @Override
                    public void onPause() {
                        BookshelfVideoRec.logRec("onPause");
                        paused = true;
                    }

                    @Override
                    public void onPlay() {
                        BookshelfVideoRec.logRec("onPlay");
                        paused = false;
                        completed = false;
                        // The first real playback ends pending-video refreshes and clears any
                        // automatic pause.
                        resumeEnabled = false;
                        autoPaused = false;
                        BookshelfVideoRec.clearCacheIfMatch(savedPosition);
                        PluginRely.stop();
                    }

                    @Override
                    public void onPlayFrame() {
                        BookshelfVideoRec.logRec("onPlayFrame");
                    }

                    @Override
                    public void onStart() {
                        BookshelfVideoRec.logRec(" onStart");
                        // A started player no longer counts as waiting for auto play.
                        autoPlay = false;
                    }

                    @Override
                    public void onStop() {
                        BookshelfVideoRec.logRec("onStop");
                    }
                });
            }
        }
        digestLayout = new DigestLayout(getContext());
        digestLayout.setViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps return early, so the sign action and the click report each
                // run once per real click.
                if (PluginRely.inQuickClick()) {
                    return;
                }
                getDigestLayout().onSignClick();
                BookshelfDigestController.getInstance().reportClick("bs_banner_sign");
            }
        });
        digestLayout.setId(R.id.bookshelf_video_sign);
        digestLayout.initView();
        digestLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_sign_item_height)));
        container.addView(digestLayout);

        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int bottomShadow = APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_bottom_shadow_height);
        // The margin equals the shadow height, and the shadow below is bottom-aligned with that
        // same height, so it fills exactly the strip left under the container.
        containerParams.bottomMargin = bottomShadow;
        addView(container, containerParams);

        ImageView bottom = new ImageView(context);
        bottom.setImageResource(R.drawable.bookshelf_digest_bg_bottom);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomShadow);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottom, bottomParams);
    }

    public DigestLayout getDigestLayout() {
        return digestLayout;
    }

    public void checkAutoPlay() {
        if(!disableFirstAutoPlay && autoPlay) {
            BookshelfVideoRec.logRec("checkAutoPlay");
            playVideo();
        }
    }

    // Pauses while the header is scrolled away, retries auto play once it is back in place
    public void onOffsetChanged(float offset) {
        // Any non-zero offset, for example 12.5, pauses the video and blocks auto play. An offset
        // of exactly 0 lifts the block and retries auto play.
        if(offset != 0) {
            this.disableFirstAutoPlay = true;
            pauseVideo();
        }else {
            this.disableFirstAutoPlay = false;
            checkAutoPlay();
        }
    }


    public void pauseByUser() {
        userPaused = true;
        pauseVideo();
    }
        
    public void onFragmentResume() {
         BookshelfVideoRec.logRec("onFragmentResume");
        // Returning to the fragment undoes an earlier pauseByUser.
        userPaused = false;

        // Auto play is retried only while the view is shifted down and not disabled. The
        // pending-video refresh below runs in either case.
        if(!disabled && getTranslationY() > 0 ) {
            checkAutoPlay();
        }

        refreshVideoState();
    }

    public void pauseVideo() {
        if(videoView != null) {
             BookshelfVideoRec.logRec("pauseVideo");
            videoView.pause();
        }
    }


    public void pauseIfPlaying() {
        // The autoPaused check keeps repeated calls from re-marking a pause, and isPlaying keeps a
        // stopped player from being marked as auto-paused.
        if(videoView != null && !autoPaused && videoView.isPlaying()) {
            autoPaused = true;
            videoView.pause();
        }
    }
    
    public boolean playVideo() {
        // Returns true only when play was actually requested, which is when a player exists and
        // neither disabled nor userPaused is set.
        if(videoView != null && !disabled && !userPaused) {
             BookshelfVideoRec.logRec("playVideo");
            videoView.play();
            return true;
        }

        return false;
    }

    public void resumeIfAutoPaused() {
        // play still goes through playVideo, so being disabled or user-paused keeps the video
        // stopped.
        if(autoPaused) {
            playVideo();
        }
    }

    public void releaseVideo() {
        if(videoView != null) {
            videoView.release();
        }
    }


    public void refreshVideoState() {
        // Stops after the first onPlay clears resumeEnabled.
        if(resumeEnabled) {
            BookshelfVideoRec.applyPendingVideo(videoView);
        }
    }

    public void setDisable(boolean disable) {
        this.disabled = disable;
        // Disabling pauses at once; enabling again does not restart playback.
        if (disabled) {
            pauseVideo();
        }
    }

    public void setDisableFirstAutoPlay(boolean disableFirstAutoPlay) {
        this.disableFirstAutoPlay = disableFirstAutoPlay;
    }
}
