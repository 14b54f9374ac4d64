/*
 * Keeps a registry of the pop-up windows shown over one activity or fragment, keyed by window id
 * in the order they were opened. show builds a window and passes it to addWindow, which holds a
 * static lock while it rejects an id already present in the view tree or the registry, registers
 * the window, wires the shared open/close listener, attaches it to the fragment's root view or the
 * activity content, and calls onOpen. When a window closes, the listener posts the removal of its
 * entry and then notifies the window's own status listener. Back-key handling and the menu queries
 * treat the map's last entry as the topmost window.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**范一窗口管理类
 * 
 */
public class WindowControl implements IWindowControl
{
    /**
     * 窗口所属的Activity，Fragment不为空时窗口加在Fragment的视图上
     */
    private Activity activity;
    private BaseFragment fragment;

    /**
     * 当前活动的对话框
     */
    LinkedHashMap<Integer, AbsWindow> windows;

    /**
     * Static, so one lock is shared by every WindowControl instance; addWindow holds it across the
     * duplicate check, registration and attach.
     */
    public static final ReentrantLock Lock = new ReentrantLock();

    /**
     * 此构造器只考虑再Activity的情况下
     */
    public WindowControl(Activity activity)
    {
        this(activity, null);
    }

    public WindowControl(Activity activity, BaseFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
        windows = new LinkedHashMap<Integer, AbsWindow>();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 此构造器只考虑再Fragment的情况下
     */
    public WindowControl(BaseFragment fragment)
    {
        this(fragment.getActivity(), fragment);
    }

    /**
     * Every window is attached filling its parent, and all windows reuse this one params object.
     */
    FrameLayout.LayoutParams layoutParams;

    @Override
    public boolean dispathKey(KeyEvent event)
    {
        // With nothing registered the key is left for the caller to handle.
        if (windows.isEmpty())
            return false;

        AbsWindow absMenuWindow = null;
        switch (event.getAction())
        {
        case KeyEvent.ACTION_DOWN:
            // Only a key-down of Back, or of Menu when hosted in a fragment, picks a window. The
            // loop keeps the last-inserted entry, which is the most recently opened window still
            // registered. Key-up events and other keys fall through and return false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || (fragment != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU))
            {
                for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet())
                {
                    absMenuWindow = entry.getValue();
                }
            }
            break;
        default:
            break;
        }
        // Closing consumes the event. For example, with windows A then B registered, Back closes B
        // and returns true.
        if (absMenuWindow != null)
        {
            absMenuWindow.close();
            return true;
        }
        return false;
    }

    @Override
    public void show(int windowId, AbsWindow absWindow)
    {
        // A null window is ignored and nothing is registered.
        if (absWindow == null)
            return;

        LOG.I("LOG", "----------show------------");
        // The window is built before addWindow runs, so a window rejected as a duplicate has still
        // been built but is never attached.
        absWindow.build(windowId);
        addWindow(windowId, absWindow);
    }

    /**
     * One listener is shared by every window this controller attaches. It keeps the registry in
     * step with close callbacks and forwards open and close events to the window's status listener
     * when one is set.
     */
    private ListenerWindow listenerWindow = new ListenerWindow(){

        @Override
        public void onClose(int resId, AbsWindow window)
        {
            // Removal is only posted, so onClosed below can run while the entry is still in the
            // map.
            removeWindow(resId);
            if (window.getListenerWindowStatus() != null)
            {
                window.getListenerWindowStatus().onClosed(resId);
            }
        }

        @Override
        public void onOpen(int resId, AbsWindow window)
        {
            if (window.getListenerWindowStatus() != null)
            {
                window.getListenerWindowStatus().onOpened(resId);
            }
        }
    };

    @Override
    public void showWithoutAnimation(int windowId, AbsWindow window)
    {
        
    }
    
    @Override
    public void dissmiss(final int windowId)
    {
        // Searches the activity's whole view tree by id and casts the match to AbsWindow, so the
        // id must belong to a window view.
        View window = activity.getWindow().findViewById(windowId);
        if (window != null)
        {
            ((AbsWindow)window).close();
        }
    }
    
    @Override
    public void dismissWithoutAnimation(final int windowId)
    {
        View window = activity.getWindow().findViewById(windowId);
        if (window != null)
        {
            ((AbsWindow)window).closeWithoutAnimation();
        }
    }

    /**
     * The map entry goes away when the posted runnable runs on the application's handler, not
     * during this call. Until then isShowing and hasShowWindow still report the id.
     */
    final void removeWindow(final int windowId)
    {
        IreaderApplication.getInstance().getHandler().post(new Runnable(){
            @Override
            public void run()
            {
                windows.remove(windowId);
            }
        });
    }

    private void addWindow(int windowId, final AbsWindow window)
    {
        try
        {
            Lock.lock();
            // A view with this id already in the host tree, or an existing registry entry, means
            // the window is already open, so a second show with the same id does nothing.
            View temp = fragment != null ? fragment.findViewById(windowId) : activity.getWindow().findViewById(windowId);

            if (temp != null || windows.get(windowId) != null)
                return;

            windows.put(windowId, window);
            // Set before attaching so the window's open and close callbacks reach this controller.
            window.setListenerWindow(listenerWindow);

            if (fragment != null)
            {
                ((ViewGroup) fragment.getView()).addView(window, layoutParams);
            }
            else
            {
                this.activity.addContentView(window, layoutParams);
            }

            // onOpen runs only after the view has been attached.
            window.onOpen();
        }
        catch (Exception e)
        {
            // 添加窗口失败时撤销登记，锁在finally中释放
            if (windows.get(windowId) == window)
            {
                // This is undone only if this call's put happened; a failure before the put leaves
                // the map untouched.
                windows.remove(windowId);
                if (window.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) window.getParent()).removeView(window);
                }
            }
        }
        finally {
            Lock.unlock();
        }
    }

    @Override
    public AbsWindow getMenuWindows()
    {
        // The menu window is registered under the fixed id 900000000.
        return getWindow(900000000);
    }

    @Override
    public AbsWindow getWindow(int resId)
    {
        return windows.get(resId);
    }
    @Override
    public boolean hasShowMenu()
    {
        return windows.containsKey(900000000);
    }
    
    /**
     * The listening (TTS) menu is shown under id 900000004.
     */
    public boolean hasShowTwsMenu()
    {
        return windows.containsKey(900000004);
    }

    public boolean isWindowTopMenu ()
    {
        // With no windows, resId stays -1 and the result is false; otherwise only the
        // last-inserted key is compared.
        int resId = -1;
        for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet())
        {
            resId = entry.getKey();
        }

        if (resId == 900000000)
            return true;

        return false;
    }

    @Override
    public boolean hasShowWindow()
    {
        return windows.size() != 0;
    }

    @Override
    public boolean canOpenMenu()
    {
        // The second clause also needs size <= 0, so this is true only when no window at all is
        // registered.
        return windows.isEmpty() || !windows.containsKey(900000000) && windows.size() <= 0;
    }
    
    @Override
    public boolean canShowMenu ()
    {
        // This reduces to the menu id being absent and the map being empty, so it is true only
        // when nothing is registered.
        return !windows.containsKey(900000000) && (windows.containsKey(900000000) || windows.isEmpty());
    }

    @Override
    public boolean canCloseMenu()
    {
        // The menu can be closed only while it is the most recently opened window.
        return isWindowTopMenu();
    }

    @Override
    public synchronized boolean isShowing(int resId)
    {
        return windows.containsKey(resId);
    }

    public void clear()
    {
        // Forgets every registration without closing or detaching any window view.
        windows.clear();
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        // Passes the mode to each registered window in opening order, skipping null values.
        Iterator<AbsWindow> iter = windows.values().iterator();
        while (iter.hasNext())
        {
            AbsWindow window = iter.next();

            if (window != null)
            {
                window.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    public void resetByMultiWindow(boolean isInMultiWindowMode)
    {
        Iterator<AbsWindow> iter = windows.values().iterator();
        while (iter.hasNext())
        {
            AbsWindow window = iter.next();

            if (window != null)
            {
                window.resetByMultiWindow(isInMultiWindowMode);
            }
        }
    }
}
