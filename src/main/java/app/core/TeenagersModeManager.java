/*
 * Switches the app between normal mode (0) and teenagers mode (1) and informs registered
 * listeners. The mode value is stored in TeenagersModeStore, which getMode reads back. Entering
 * creates the needed tables, rewrites Device.appVersion to an id ending in Device.channelType,
 * resets URLs, stops playback, notifies listeners and sends a local broadcast. Exiting only marks
 * the shelf dirty, stores 0 and notifies. One shared instance is reached through getInstance.
 */
package app.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class TeenagersModeManager
{
    public TeenagersModeStore modeStore;
    public List<TeenagersModeListener> modeListeners;

    public TeenagersModeManager()
    {
        modeStore = new TeenagersModeStore();
        modeListeners = new ArrayList<TeenagersModeListener>();
    }

    // 模式：1 为青少年模式，0 为普通模式
    private void switchMode(int targetMode)
    {
        if (targetMode == 1)
        {
            // The mode is stored before the tables are created and set back to 0 if any creation
            // fails; && stops at the first table that fails.
            setCurrentMode(1);

            boolean tableOK = DBAdapter.getInstance().createShelfItem()
                    && DBAdapter.getInstance().createTableBookList()
                    && DBAdapter.getInstance().createTableBookExt()
                    && DBAdapter.getInstance().createTableChannel();
            if (!tableOK)
            {
                PluginRely.showToast(PluginRely.getAppContext().getString(R.string.enter_teenagers_mode_fail));
                setCurrentMode(0);
                return;
            }

            // Only entry sends the local broadcast; on exit, listeners are the only ones informed.
            applyTeenagersMode();
            ShelfSyncManager.getInstance().markDirty();
            PlayManager.getInstance().stop();
            dispatchMode(targetMode);
            sendModeBroadcast();
        } else if (targetMode == 0)
        {
            // Exit neither restores Device.appVersion nor resets URLs.
            ShelfSyncManager.getInstance().markDirty();
            setCurrentMode(0);
            dispatchMode(targetMode);
        }
    }

    private void applyTeenagersMode()
    {
        // Sets the platform id before DeviceInfor.resetURL; applyTeenagersPlatform does the same
        // without the reset.
        Device.appVersion = getTeenagersModePlatformId();
        DeviceInfor.resetURL();
    }

    private void applyTeenagersPlatform()
    {
        Device.appVersion = getTeenagersModePlatformId();
    }

    public static class InstanceHolder
    {
        /**
         * Built when InstanceHolder is first used; JVM class initialization runs this once.
         */
        public static final TeenagersModeManager instance = new TeenagersModeManager();

        public static TeenagersModeManager getInstance()
        {
            return instance;
        }
    }

    public static TeenagersModeManager getInstance()
    {
        return InstanceHolder.getInstance();
    }

    private String getTeenagersModePlatformId()
    {
        // An id that already ends with the suffix is returned unchanged, so repeated entry does
        // not stack suffixes. Otherwise the last two characters are replaced: "abc12" with
        // channelType "98" gives "abc98". An appVersion shorter than two characters makes
        // substring throw.
        if (Device.appVersion.endsWith(Device.channelType))
        {
            return Device.appVersion;
        } else
        {
            String platformId = Device.appVersion;
            int length = platformId.length();
            platformId = platformId.substring(0, length - 2) + Device.channelType;
            return platformId;
        }
    }


    private void notifyListeners(int mode)
    {
        if (modeListeners != null)
        {
            // Mode values other than 0 and 1 notify nobody. A callback must not add or remove
            // listeners, because the for-each iterator would then throw
            // ConcurrentModificationException.
            for (TeenagersModeListener listener : modeListeners)
            {
                switch (mode)
                {
                    case 1:
                        listener.onEnterMode();
                        break;
                    case 0:
                        listener.onExitMode();
                        break;
                }
            }
        }
    }

    private void dispatchMode(int mode)
    {
        notifyListeners(mode);
    }

    private void sendModeBroadcast()
    {
        Intent i = new Intent();
        i.setAction("teenagers_mode_broadcast_action");
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(i);
    }

    /**
     * Provide register entrance for others
     */
    public void addListener(TeenagersModeListener l)
    {
        // clearListeners sets the list to null, so it is rebuilt here on the next add.
        if (modeListeners == null)
        {
            modeListeners = new ArrayList<TeenagersModeListener>();
        }

        modeListeners.add(l);
    }

    public void clearListeners()
    {
        if (modeListeners != null)
        {
            modeListeners.clear();
        }

        // The list becomes null, not just empty; every other listener method checks for null.
        modeListeners = null;
    }

    public void enterMode()
    {
        switchMode(1);
    }

    public void exitMode()
    {
        switchMode(0);
    }

    public int getMode()
    {
        return modeStore.getCurrentMode();
    }

    public void enableMode()
    {
        // Takes the same path as enterMode, table creation included.
        enterMode();
    }

    public void applyMode()
    {
        // Reapplies the platform id and resets URLs without touching the stored mode or the
        // listeners.
        applyTeenagersMode();
    }

    public void applyPlatform()
    {
        applyTeenagersPlatform();
    }

    public static boolean isEnabled()
    {
        return getInstance().isTeenagersMode();
    }

    public boolean isTeenagersMode()
    {
        return getMode() == 1;
    }

    public void removeListener(TeenagersModeListener l)
    {
        if (modeListeners != null)
        {
            modeListeners.remove(l);
        }
    }

    public void setCurrentMode(int mode)
    {
        // Goes through the store, which getMode and isTeenagersMode read back.
        modeStore.setCurrentModeAndNotifyObservers(mode);
    }
}
