/*
 * Scrolls danmu comments one after another, right to left, across a single horizontal lane driven
 * by ScrollEngine update callbacks. Each Danmu is wrapped in a measured DanmuStuff whose duration
 * is the cumulative time at which the next stuff may enter, so stuff i starts once stuff i-1's
 * duration has elapsed. danmuStuffs holds the full order, drawingStuffs holds the ones currently
 * placed, and exitedStuffs holds those past the left edge. Engine start, resume, stop and reset
 * are posted to the UI thread through four reusable runnables.
 */
package app.core;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DanmuController implements ScrollEngine.ScrollCallback {
    public List<Danmu> danmus = Collections.synchronizedList(new ArrayList<Danmu>());
    public List<DanmuStuff> danmuStuffs = Collections.synchronizedList(new ArrayList<DanmuStuff>());
    /**
     * exitedStuffs is expected to match the leading entries of danmuStuffs, because onUpdate
     * continues from index exitedStuffs.size().
     */
    public List<DanmuStuff> exitedStuffs = Collections.synchronizedList(new ArrayList<DanmuStuff>());
    public List<DanmuStuff> drawingStuffs = Collections.synchronizedList(new ArrayList<DanmuStuff>());;
    public ScrollEngine scrollEngine;
    public View view;

    public int top;
    public int left;
    public int right;
    public int bottom;
    public int pixelsPerDip;
    public float pixelsPerMs;
    public Runnable updateRunnable,invalidateRunnable,startRunnable,clearRunnable;
    public int getBottom() {
        return bottom;
    }

    public List<DanmuStuff> getDanmuStuff() {
        return danmuStuffs;
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return right - left;
    }

    public DanmuController(View view, long duration, long scrollDuration){
        this.view = view;
        pixelsPerDip = Util.dipToPixel2(APP.getAppContext(), 1);
        if(duration > 0){
            // Speed is set so that one duration covers 360 dip of travel: 6000 ms with 3 px per
            // dip gives 360/6000*3 = 0.18 px/ms. When duration is 0 or less, speed stays 0 and
            // onUpdate only stops the engine.
            pixelsPerMs = 360.0F / duration * pixelsPerDip;
        }
        scrollEngine = new ScrollEngine(scrollDuration);
        scrollEngine.setCallback(this);

        initRunnables();
    }

    public void addDanmu(Danmu danmu){
        if (null == danmu) {
            return;
        }
        // Appends at the end. The non-forced update fills in the new stuff's duration from its
        // predecessor's end.
        insertDanmu(danmuStuffs.size(), danmu);
    }

    public void setView(View view){
        this.view = view;
    }

    public void draw(Canvas canvas){
        int stuffSize = drawingStuffs == null ? 0 : drawingStuffs.size();
        if(stuffSize <= 0){
            return;
        }
        canvas.save();
        try{
            // Translating by left and top lets each stuff draw in lane-relative coordinates.
            // Because restore runs after the catch, the translation never stays on the caller's
            // canvas even if a stuff throws.
            canvas.translate(getLeft(), getTop());
            for(int i = 0; i < stuffSize; i++){
                drawingStuffs.get(i).draw(canvas);
            }
        }catch (Exception e) {
            LOG.e(e);
        }
        canvas.restore();
    }

    public boolean isEngineActive(){
        return scrollEngine != null && scrollEngine.isRunning();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // Travel times depend on width, so a width change forces every duration to be recomputed.
        // If the engine is running or paused, the exited and drawing lists are dropped and the
        // engine is reset and started again; otherwise, and for height-only changes, only an
        // update is posted.
        boolean widthChanged = getWidth() != (right - left);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (widthChanged) {
            updateDurations(widthChanged);
            if(scrollEngine != null && (scrollEngine.isRunning() || scrollEngine.isPaused())){
                exitedStuffs.clear();
                drawingStuffs.clear();
                postStart();
            } else{
                postUpdate();
            }
        } else {
            postUpdate();
        }
    }

    public void postInvalidate(){
        IreaderApplication.getInstance().runOnUiThread(invalidateRunnable);
    }

    public void clear(){
        // The lists are emptied and the reset is posted only when there is something to clear.
        // Pending runnables are removed from the application handler in every case.
        if(danmuStuffs.size() != 0){
            danmuStuffs.clear();
            drawingStuffs.clear();
            exitedStuffs.clear();
            danmus.clear();
            IreaderApplication.getInstance().runOnUiThread(clearRunnable);
        }

        Handler h = IreaderApplication.getInstance().getHandler();
        if(h != null){
            h.removeCallbacks(updateRunnable);
            h.removeCallbacks(invalidateRunnable);
            h.removeCallbacks(startRunnable);
            h.removeCallbacks(clearRunnable);
        }
    }

    public void setVisibility(int visibility){
        int num = danmuStuffs == null ? 0 : danmuStuffs.size();
        for(int i=0; i<num; i++){
            danmuStuffs.get(i).setVisibility(visibility);
        }

        num = exitedStuffs == null ? 0 : exitedStuffs.size();
        for(int i=0; i<num; i++){
            exitedStuffs.get(i).setVisibility(visibility);
        }

        num = drawingStuffs == null ? 0 : drawingStuffs.size();
        for(int i=0; i<num; i++){
            drawingStuffs.get(i).setVisibility(visibility);
        }
    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onScaleChanged(float scale) {

    }

    @Override
    public void onUpdate(long elapsedMillis) {
        boolean canvasReady = getWidth() > 0;
        // Without speed, width or stuffs there is nothing to place, and postInvalidate then stops
        // the engine.
        if (pixelsPerMs <= 0 || !canvasReady || danmuStuffs.size() == 0) {
            LOG.I("onUpdate", " return (getWidth() <= 0)" + (getWidth() <= 0) + " size: " + danmuStuffs.size());
            postInvalidate();
            return;
        }
        int exitedNum = exitedStuffs == null ? 0 : exitedStuffs.size();
        // Only the first stuff that has not exited and the one after it are advanced on each tick;
        // with 3 of 10 exited, indices 3 and 4 are processed.
        int addNum = Math.min(exitedNum + 2, danmuStuffs.size());
        for (int i = exitedNum; i < addNum; i++) {
            DanmuStuff danmuStuff = danmuStuffs.get(i);
            if(!drawingStuffs.contains(danmuStuff)){
                drawingStuffs.add(danmuStuff);
            }
            if (danmuStuff != null) {
                // The duration is filled in here too, because a stuff measured while the width was
                // 0 got duration 0 and is therefore still eligible.
                long time = i == 0 ? 0 : danmuStuffs.get(i - 1).getDuration();
                updateDuration(time, danmuStuff, false);

                // Time since this stuff's start, which is its predecessor's end, is clamped at 0
                // and converted to a left offset. Example: width 1080, 0.18 px/ms, elapsed 7000
                // and predecessor end 6000 give 1000 ms, so 180 px and x = 900. A stuff that is
                // not yet due sits at x = width.
                long pastTime = (i != 0) ? Math.max(elapsedMillis - danmuStuffs.get(i - 1).getDuration(), 0) : elapsedMillis;
                float xOffset = (pastTime) * pixelsPerMs;
                danmuStuff.setPosition((int) (getWidth() - xOffset), 0);
                // Once its right edge reaches 0, the stuff moves from drawing to exited. When it
                // is the last stuff, the exited list is emptied and the engine started again, so
                // the next tick begins at index 0.
                if (danmuStuff.getRight() <= 0 && !exitedStuffs.contains(danmuStuff)) {
                    exitedStuffs.add(danmuStuff);
                    drawingStuffs.remove(danmuStuff);
                    if(i == danmuStuffs.size() - 1){ //最后一条已经滑出屏幕
                        exitedStuffs.clear();
                        scrollEngine.start(this);
                    }
                }
            }

        }
        refreshView();
    }

    /**
     * Inserted right after the stuffs already exited or drawing, so it shows next rather than at
     * the end. Example: 2 exited and 2 drawing gives index 4. All durations are then recomputed,
     * since the later stuffs' cumulative end times shift.
     */
    public void addPendingDanmu(Danmu danmu){
        // A duplicate Danmu is not inserted, but an update is still posted.
        if (danmu == null) return;
        if(!danmus.contains(danmu)){
            danmus.add(danmu);
            DanmuStuff danmuStuff = new DanmuStuff(danmu);
            danmuStuff.measure();
            int insertIndex = exitedStuffs.size() + drawingStuffs.size();
            danmuStuffs.add(insertIndex,danmuStuff);
            updateDurations(true);
        }
        postUpdate();
    }

    /**
     * insert a danmu stuff
     * @param location where the danmu insert
     * @param danmu
     */
    private void insertDanmu(int location, Danmu danmu){
        // A location past the end appends instead of throwing. Durations are updated without
        // forcing, so stuffs that already have values keep them.
        if(danmu == null || danmus.contains(danmu)){
            return;
        }
        danmus.add(danmu);
        DanmuStuff danmuStuff = new DanmuStuff(danmu);
        danmuStuff.measure();
        if(location <= danmuStuffs.size()){
            danmuStuffs.add(location,danmuStuff);
        }else {
            danmuStuffs.add(danmuStuff);
        }

        updateDurations(false);
    }

    private void initRunnables(){
        if (this.updateRunnable == null) {
            this.updateRunnable = new Runnable(){
                @Override
                public void run() {
                    // Resumes the engine only while there are stuffs and the view shows danmu. The
                    // view must be a ZoomImageView, or the cast throws.
                    if(danmuStuffs == null || danmuStuffs.size() == 0
                            || view == null || !((ZoomImageView) view).isDanmuVisible()){
                        scrollEngine.stop();
                        return;
                    }
                    scrollEngine.resume(DanmuController.this);
                }
            };
        }

        if (this.invalidateRunnable == null) {
            // Stops the engine; postInvalidate posts this, and onUpdate calls that when nothing
            // can be placed.
            this.invalidateRunnable = new Runnable(){
                @Override
                public void run() {
                    scrollEngine.stop();
                }
            };
        }

        if (this.startRunnable == null) {
            this.startRunnable = new Runnable(){
                @Override
                public void run() {
                    scrollEngine.reset();
                    scrollEngine.start(DanmuController.this);
                }
            };
        }

        if (this.clearRunnable == null) {
            this.clearRunnable = new Runnable(){
                @Override
                public void run() {
                    scrollEngine.reset();
                    refreshView();
                }
            };
        }
    }

    public void postUpdate(){
        IreaderApplication.getInstance().runOnUiThread(updateRunnable);
    }

    public void postStart(){
        IreaderApplication.getInstance().runOnUiThread(startRunnable);
    }

    private void refreshView() {
        if(view instanceof ZoomImageView){
            ((ZoomImageView)view).invalidateDanmu();
        }
    }

    private void updateDuration(long time, DanmuStuff danmuStuff, boolean force) {
        // Recomputes when the duration is unset (0), equals the start time, or force is set. A
        // narrow stuff's travel is width/speed, so the next stuff enters after this one has moved
        // one lane width. A stuff at least as wide as the lane gets (stuffWidth + spacing)/speed.
        // The stored value is start plus travel: start 6000, width 1080 and 0.18 px/ms give 12000.
        if(danmuStuff != null && (danmuStuff.getDuration() == 0 || danmuStuff.getDuration() == time || force)){
            long duration = 0;
            int danmuStuffWidth = danmuStuff.getWidth();
            if(danmuStuffWidth >= getWidth()){
                duration = (long) ((getWidth() * 1.0f / pixelsPerMs) + ((danmuStuffWidth + DanmuStuffConfig.spacing - getWidth()) * 1.0f / pixelsPerMs));
            } else{
                duration = (long) (getWidth() * 1.0f / pixelsPerMs);
            }
            danmuStuff.setDuration(time + duration);
        }
    }

    private void updateDurations(boolean force) {
        for (int i = 0; i < danmuStuffs.size(); i++) {
            if (danmuStuffs.get(i) != null) {
                // Walks in order, so each start time uses the predecessor's freshly updated end.
                long duration = i == 0 ? 0 : danmuStuffs.get(i - 1).getDuration();
                updateDuration(duration, danmuStuffs.get(i), force);
            }
        }
    }
}
