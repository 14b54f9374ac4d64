package com.torbedor.iReader.read.ui;

import android.content.res.Resources;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import app.core.AdPageListener;
import app.core.BookBrowserPresenter;
import app.core.ChapterCache;
import app.core.ChapterDownloadManager;
import app.core.IdeaItem;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, AdPageListener, JNIChapterGraphKeywordCallback
{

    public BookView bookView;
    public LayoutCore layoutCore;
    public GestureDetector gestureDetector;
    public BookBrowserAudioLayout audioLayout;
    public boolean isChapterLoaded2;
    public boolean isLoading;
    public boolean isDragging;
    public int pageIndex;
    public IAdPosManager mAdPosManager;

    public boolean isFullScreen;
    public boolean isBookmarked;
    public float scale;
    public MotionEvent lastMotionEvent2 = null;
    public int[] padding = new int[]{0, 0, 0, 0};
    public boolean autoSaveEnabled = true;
    public int lastChapIndex = -1;


    public static class ButtonBrightnessHelper //用于控制按键亮度
    {
        public static Field buttonBrightnessField;

        /**
         * The field is looked up once and cached; later calls return true without reflection. If
         * the lookup fails, the result is false and the field stays null.
         */
        public static boolean isBrightnessAvailable()
        {
            if (buttonBrightnessField != null)
                return true;
            boolean result = false;
            Class cls;
            try
            {
                cls = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = cls.getField("buttonBrightness");
                result = true;
            } catch (ClassNotFoundException e)
            {
                LOG.e(e);
            } catch (NoSuchFieldException e)
            {
                LOG.e(e);
            }

            return result;
        }

        /**
         * Does nothing until isBrightnessAvailable has found the field; reflection errors are
         * logged, not thrown.
         */
        public static void setButtonBrightness(WindowManager.LayoutParams layout, float brightness)
        {
            if (buttonBrightnessField == null)
                return;
            try
            {
                buttonBrightnessField.setFloat(layout, brightness);
            } catch (IllegalArgumentException e)
            {
                LOG.e(e);
            } catch (IllegalAccessException e)
            {
                LOG.e(e);
            }
        }
    }

    /**
     * obj must be the String passed to cancelDownload, or the cast throws. Auto scroll is stopped
     * before the core is told the chapter download did not finish.
     */
    public class AutoScrollCancelListener implements APP.ProgressCancelListener//当滚屏的时候取消下载时需要处理事件的监听器。。。
    {
        @Override
        public void onCancel(Object obj)
        {
            ChapterDownloadManager.getInstance().cancelDownload((String) obj);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    public class ExitCancelListener implements APP.ProgressCancelListener
    {
        @Override
        public void onCancel(Object obj)
        {
            BookBrowserFragment.applyOpenFail(BookBrowserFragment.this, 2);
            getActivity().finish();
        }
    }

    public class ReadKeyListener implements View.OnKeyListener
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // While a window is showing, volume keys return false so they are not consumed here
            // and the system still handles them.
            if (mControl.hasShowWindow())
            {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    return false;
            }

            int key = Util.getJNIKeyEventCode(event);
            int act = Util.getJNIKeyEventAction(event);

            return layoutCore.onKey(key, act);
        }
    }

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (e == null)
                return false;
            // A tap the layout core does not claim falls through to the default listener.
            if (layoutCore.onSingleTap((int) e.getX(), (int) e.getY()))
            {
                return true;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
                return false;
            boolean result = false;
            // Any Throwable from the layout core is logged and treated as not handled, so the
            // default fling runs.
            try
            {
                result = layoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
            } catch (Throwable e)
            {
                LOG.e(e);
            }
            if (result)
                return true;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;
            // The default long press runs only when the layout core does not claim it.
            boolean result = layoutCore.onLongPress((int) e.getX(), (int) e.getY());
            if (!result)
                super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null || e2 == null)
                return false;
            boolean result = false;
            // Same as onFling: a Throwable from the core is logged and the default scroll runs.
            try
            {
                result = layoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY);
            } catch (Throwable e)
            {
                LOG.e(e);
            }
            if (result)
                return true;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Touch order: an open guide is dismissed and swallows the touch, then the layout core may
     * claim it, then the gesture detector runs, and the after-hook only sees touches neither of
     * them handled.
     */
    public class GestureDispatcher extends GestureDetector
    {
        public GestureDispatcher(GestureDetector.OnGestureListener listener)
        {
            super(BookBrowserFragment.this.getActivity(), listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            if (ev == null)
                return false;

            if (BookBrowserFragment.getGuideUI(BookBrowserFragment.this) != null
                    && BookBrowserFragment.getGuideUI(BookBrowserFragment.this).isShowing()) {
                BookBrowserFragment.getGuideUI(BookBrowserFragment.this).dismiss();
                return true;
            }

            int act = Util.getJNIMotionEventAction(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // xt and yt are the touch point plus the offsets from getViewOffset; below API 14 they
            // equal x and y. For example, x = 100 with an offset of 20 gives xt = 120.
            int xt = x;
            int yt = y;
            if (Build.VERSION.SDK_INT >= 14)
            {
                xt += BookBrowserFragment.getViewOffset(BookBrowserFragment.this, bookView, true);
                yt += BookBrowserFragment.getViewOffset(BookBrowserFragment.this, bookView, false);
            }
            boolean result = layoutCore.onTouchEventBeforeGST(x, y,
                    xt, yt, act);
            if (result) return true;
            try
            {
                // A failure inside the detector is logged and counted as not handled, so
                // onTouchEventAfterGST still runs.
                result = super.onTouchEvent(ev);
            } catch (Exception e)
            {
                LOG.e(e);
            }
            if (result) return true;
            layoutCore.onTouchEventAfterGST(x, y,
                    xt, yt, act);
            return false;
        }

    }

    public class DeferredRunnable implements Runnable {
        @Override
        public void run() {
            BookBrowserFragment.setBookPaid(BookBrowserFragment.this, true);
        }
    }

    public interface IdeaListCallback {
        void onItemsLoaded(ListView listView, ArrayList<IdeaItem> items);

        void onRetry();
    }

    /**
     * Views and resources are held weakly so a pending load does not keep them alive; if any of
     * the list, text or resources references is cleared, the result is dropped. The footer
     * reference is not checked and may be null.
     */
    public class LoadResultCallback implements ChapterCache.LoadCallback
    {
        public WeakReference<TextView> textViewRef;
        public WeakReference<ListView> listViewRef;
        public WeakReference<Resources> resourcesRef;
        public WeakReference<View> footerViewRef;
        public IdeaListCallback updateListener;
        public boolean isFirstPage;

        public LoadResultCallback(ListView listView, TextView textView, Resources resources, View footerView, boolean isFirstPage)
        {
            listViewRef = new WeakReference<ListView>(listView);
            textViewRef = new WeakReference<TextView>(textView);
            resourcesRef = new WeakReference<Resources>(resources);
            footerViewRef = new WeakReference<View>(footerView);
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void onLoadResult(boolean bSuccess, ArrayList<IdeaItem> itemList, int pageSize, int bookSize, boolean end)
        {
            if (!(listViewRef == null || listViewRef.get() == null || textViewRef == null
                    || textViewRef.get() == null || resourcesRef == null || resourcesRef.get() == null))
            {
                if (bSuccess)
                {
                    CatalogAdapter adapter = BookBrowserFragment.createListAdapter(BookBrowserFragment.this, listViewRef.get(), isFirstPage);
                    if (adapter != null && itemList != null && itemList.size() > 0)
                    {
                        boolean isFirstPageData = false;

                        // An empty adapter before the update marks this as the first data. The
                        // listener is told only when that data arrives for page 1, so
                        // setUpdateListener must have been called first.
                        if (adapter.getCount() == 0)
                        {
                            isFirstPageData = true;
                        }

                        adapter.updateItems(itemList, pageSize);

                        // Items are added before the listener is called, so it sees them in the
                        // adapter.
                        if (isFirstPageData && pageSize == 1)
                            updateListener.onItemsLoaded(listViewRef.get(), itemList);
                    }

                    // After page 1, when more data remains, onListItemClick is called with the
                    // footer.
                    if (end == false && pageSize == 1)
                    {
                        BookBrowserFragment.onListItemClick(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get());

                    }

                    // At the end of the data the scroll listener is removed so no further pages
                    // are requested. The end text is shown only once there are 15 or more items;
                    // with fewer, the footer is removed, and if that throws it is hidden instead.
                    if (end)
                    {
                        BookBrowserFragment.setDownloadFailed(BookBrowserFragment.this, true);
                        listViewRef.get().setOnScrollListener(null);

                        if (adapter.getCount() >= 15)
                        {
                            BookBrowserFragment.showFooterText(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else
                        {
                            if (listViewRef.get().getFooterViewsCount() > 0)
                            {
                                try
                                {
                                    listViewRef.get().removeFooterView(footerViewRef.get());
                                } catch (Throwable e)
                                {
                                    if (footerViewRef.get() != null)
                                    {
                                        footerViewRef.get().setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        BookBrowserFragment.setDownloadFailed(BookBrowserFragment.this, false);
                    }

                    // Only an empty result on the first page with nothing in the adapter hides the
                    // list and shows the all-deleted text; every other success clears the text.
                    if (itemList == null || itemList.size() == 0)
                    {
                        if (pageSize <= 1)
                        {
                            if (adapter.getCount() == 0)
                            {
                                listViewRef.get().setVisibility(View.INVISIBLE);
                                textViewRef.get().setText(resourcesRef.get().getString(R.string.idea_delete_all));
                            } else
                            {
                                textViewRef.get().setText("");
                            }
                        } else
                        {
                            textViewRef.get().setText("");
                        }
                    } else
                    {
                        textViewRef.get().setText("");
                    }

                    // After any success the text view is disabled; it is re-enabled only on
                    // failure with an empty first page.
                    textViewRef.get().setEnabled(false);
                } else
                {
                    BookBrowserFragment.setDownloadFailed(BookBrowserFragment.this, true);

                    if (listViewRef.get().getFooterViewsCount() > 0)
                    {
                        BookBrowserFragment.bindListView(BookBrowserFragment.this, listViewRef.get(), footerViewRef.get(), updateListener);
                    }

                    // On failure the text changes only for page 1 or lower: blank if items are
                    // already listed, otherwise the error text.
                    if (pageSize <= 1)
                    {
                        if (listViewRef.get().getAdapter().getCount() > 0)
                        {
                            textViewRef.get().setEnabled(false);
                            textViewRef.get().setText("");
                        } else
                        {
                            textViewRef.get().setEnabled(true);
                            textViewRef.get().setText(resourcesRef.get().getString(R.string.idea_loading_error));
                        }
                    }
                }
            }
        }

        /**
         * Must be set before the first page loads; onLoadResult calls it without a null check.
         */
        public void setUpdateListener(IdeaListCallback callback)
        {
            this.updateListener = callback;
        }
    }

}
