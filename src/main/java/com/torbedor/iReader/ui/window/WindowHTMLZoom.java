/*
 * A bottom-bar window with zoom-in and zoom-out buttons and a switch for two-finger zoom. Both
 * listeners must be set before build, because build passes the stored references to the views at
 * that moment. Calling the setters afterwards only changes the fields and never reaches the views.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.View.box.Line_SwitchCompat;
import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class WindowHTMLZoom extends WindowBase
{
    private boolean zoomDisabled = false;

    private CheckListener checkListener;
    private OnClickListener zoomClickListener;

    private ImageView zoomInView;
    private ImageView zoomOutView;
    private Line_SwitchCompat zoomSwitch;
    
    public WindowHTMLZoom(Context context)
    {
        super(context);
    }

    public WindowHTMLZoom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowHTMLZoom(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void build(int windowId)
    {
        super.build(windowId);
        enableAnimation();
        
        ViewGroup mBodyView = (ViewGroup) mInflater.inflate(R.layout.chm_buttom, null);
        zoomInView = (ImageView) mBodyView.findViewById(R.id.chm_menu_zoom_in);
        zoomOutView = (ImageView) mBodyView.findViewById(R.id.chm_menu_zoom_out);
        zoomSwitch = (Line_SwitchCompat) mBodyView.findViewById(R.id.chm_menu_zoom_state);
        if(!zoomDisabled)
        {
            zoomSwitch.setTitle(APP.getString(R.string.chm_zoom_twofinter));
            zoomSwitch.setTitleColor(getResources().getColor(R.color.mine_dialog_line));
            // The switch starts from the stored two-finger zoom setting, and toggles are reported
            // to checkListener.
            zoomSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
            zoomSwitch.setListenerCheck(checkListener);
            
        }else{
            zoomSwitch.setVisibility(View.GONE);
        }
        // Both image views share zoomClickListener, which can tell them apart by their tags, -1
        // and 1.
        zoomInView.setTag(-1);
        zoomInView.setOnClickListener(zoomClickListener);
        zoomOutView.setTag(1);
        zoomOutView.setOnClickListener(zoomClickListener);
        
        addButtom(mBodyView);
        // The content description reflects the setting read at build time and is set even when the
        // switch is hidden.
        Util.setContentDesc(zoomSwitch, ConfigMgr.getInstance().getReadConfig().mEnableChmZoom ? "zoom_two_finger_disable/on" : "zoom_two_finger_disable/off" );
    }

    /**
     * Must be called before build to take effect.
     */
    public void setZoomClickListener(OnClickListener zoomClickListener)
    {
        this.zoomClickListener = zoomClickListener;
    }

    public void setListenerCheck(CheckListener checkListener)
    {
        this.checkListener = checkListener;
    }
}
