/*
 * Shows a bottom pop-up window for choosing a text-to-speech voice. init turns paired mode and
 * name arrays into primary and secondary voice lists, setCheckedTTS records the active mode and
 * voice, and build then creates one list view per group inside a tabbed pager. A tapped voice goes
 * through dispatchVoiceChange, which asks the registered listener for permission before reporting
 * the change. The host then calls changeMode or changeVoiceSuccess so both adapters mark the new
 * selection. The fields set by init and setCheckedTTS are read in build, so those calls must come
 * first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Tts.TTSVoice;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.core.TTSVoiceListAdapter;
import app.core.ThemeColors;

public class WindowTTSVoice extends WindowBase {
    /**
     * Mode 1 means the primary group and pager page 0; any other value means the secondary group
     * and page 1.
     */
    public int voiceMode;
    /**
     * Voice id that both adapters mark as selected; it is set only by setCheckedTTS, not by a tap.
     */
    public String selectedVoice;
    public ImageView mIvBack;
    /**
     * Stays null until init receives non-null mode and name arrays for this group.
     */
    public List<TTSVoice> primaryVoices;
    public List<TTSVoice> secondaryVoices;
    public SlidingTabStrip tabStrip;
    public TabAdapter tabAdapter;
    public ZYViewPager viewPager;
    public ArrayList<View> pages;
    public TTSVoiceListAdapter primaryVoiceAdapter;
    public TTSVoiceListAdapter secondaryVoiceAdapter;
    public OnTTSVoiceChangedListener voiceChangedListener;
    /**
     * When true on API levels below 23, the second tab is refused and pager swiping is turned off.
     */
    public boolean isLocalVoiceLimited;
    /**
     * Index of the last page reported by the pager's page-change callback.
     */
    public int currentPage;
    public ListView primaryVoiceList;
    public ListView secondaryVoiceList;

    public WindowTTSVoice(Context context) {
        super(context);
    }

    public WindowTTSVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowTTSVoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pairs modes and names by index into TTSVoice objects. If either array of a group is null,
     * that group's list is left as it was.
     */
    public void init(String[] secondaryTTSModes, String[] secondaryTTSNames, String[] firstTTSModes, String[] firstTTSNames, boolean localLimited) {
        if (firstTTSModes != null && firstTTSNames != null) {
            primaryVoices = new ArrayList<TTSVoice>();
            // Extra entries in the longer array are dropped. For example, 3 modes and 2 names give
            // 2 voices.
            int size = Math.min(firstTTSModes.length, firstTTSNames.length);
            for (int i = 0; i < size; i++) {
                TTSVoice voice = new TTSVoice(firstTTSModes[i], firstTTSNames[i]);
                primaryVoices.add(voice);
            }
        }
        if (secondaryTTSModes != null && secondaryTTSNames != null) {
            secondaryVoices = new ArrayList<TTSVoice>();
            int size = Math.min(secondaryTTSModes.length, secondaryTTSNames.length);
            for (int i = 0; i < size; i++) {
                TTSVoice voice = new TTSVoice(secondaryTTSModes[i], secondaryTTSNames[i]);
                secondaryVoices.add(voice);
            }
        }
        isLocalVoiceLimited = localLimited;
    }

    @Override
    public void build(int iconlist) {
        setNeedBottomShow(true);
        super.build(iconlist);
        enableAnimation();
        ViewGroup sharContent = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts_voice, null);
        tabStrip = (SlidingTabStrip) sharContent.findViewById(R.id.sliding_tab);
        tabStrip.setDefaultColor(ThemeColors.getThemeColor());
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.theme_color_font));
        viewPager = (ZYViewPager) sharContent.findViewById(R.id.view_pager);
        mIvBack = (ImageView) sharContent.findViewById(R.id.back);
        tabAdapter = new TabAdapter();
        pages = new ArrayList<View>();
        // Both lists are plain code-built ListViews with selector, dividers, scroll bars, fading
        // edges and overscroll removed, so each row draws its own look.
        primaryVoiceList = new ListView(PluginRely.getAppContext());
        primaryVoiceList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        primaryVoiceList.setCacheColorHint(0);
        primaryVoiceList.setSelector(new ColorDrawable(0));
        primaryVoiceList.setVerticalScrollBarEnabled(false);
        primaryVoiceList.setDivider(null);
        primaryVoiceList.setVerticalScrollBarEnabled(false);
        primaryVoiceList.setHorizontalScrollBarEnabled(false);
        primaryVoiceList.setScrollingCacheEnabled(false);
        primaryVoiceList.setFadingEdgeLength(0);
        primaryVoiceList.setScrollbarFadingEnabled(false);
        primaryVoiceList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        primaryVoiceAdapter = new TTSVoiceListAdapter();
        // Takes the list filled by init and the voice set by setCheckedTTS, so both must be called
        // before build.
        primaryVoiceAdapter.setData(primaryVoices);
        primaryVoiceAdapter.setSelectedVoice(selectedVoice);
        primaryVoiceList.setAdapter(primaryVoiceAdapter);
        primaryVoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored while Util.inQuickClick reports true.
                if (Util.inQuickClick()) {
                    return;
                }
                TTSVoice voice = (TTSVoice) primaryVoiceAdapter.getItem(position);
                // False marks a primary voice, so dispatchVoiceChange sends mode 1.
                dispatchVoiceChange(voice, false);
            }
        });
        secondaryVoiceList = new ListView(APP.getAppContext());
        secondaryVoiceList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        secondaryVoiceList.setCacheColorHint(0);
        secondaryVoiceList.setSelector(new ColorDrawable(0));
        secondaryVoiceList.setVerticalScrollBarEnabled(false);
        secondaryVoiceList.setDivider(null);
        secondaryVoiceList.setVerticalScrollBarEnabled(false);
        secondaryVoiceList.setHorizontalScrollBarEnabled(false);
        secondaryVoiceList.setScrollingCacheEnabled(false);
        secondaryVoiceList.setFadingEdgeLength(0);
        secondaryVoiceList.setScrollbarFadingEnabled(false);
        secondaryVoiceList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        secondaryVoiceAdapter = new TTSVoiceListAdapter();
        secondaryVoiceAdapter.setData(secondaryVoices);
        secondaryVoiceAdapter.setSelectedVoice(selectedVoice);
        secondaryVoiceList.setAdapter(secondaryVoiceAdapter);
        secondaryVoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Util.inQuickClick()) {
                    return;
                }
                TTSVoice voice = (TTSVoice) secondaryVoiceAdapter.getItem(position);
                // True marks a secondary voice, so dispatchVoiceChange sends mode 0.
                dispatchVoiceChange(voice, true);
            }
        });
        // only the secondary voice list is shown as a page
        pages.add(secondaryVoiceList);
        // The adapter holds the same pages list object and reports the change before the pager is
        // attached.
        tabAdapter.changeDataAndNotifyChanged(pages);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {

            @Override
            public void onTabClick(int position) {
                // When voices are limited on API levels below 23, a tap on tab 1 is sent back to
                // page 0 with a toast. All other taps go straight to the tapped page.
                if (position == 1) {
                    if (isLocalVoiceLimited && Build.VERSION.SDK_INT < 23) {
                        viewPager.setCurrentItem(0);
                        APP.showToast("抱歉，离线音色因系统升级暂停使用");
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                } else {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated on every selection, whether it came from a tab tap or a swipe.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addButtom(sharContent);
        // Opens on the page that matches the current mode: mode 1 shows page 0, any other mode
        // shows page 1.
        if (voiceMode == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        // Uses the same condition as the tab-click handler, so a swipe cannot reach the page a tab
        // tap is refused.
        if (isLocalVoiceLimited && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            viewPager.setCanScroll(false);
        }
        ThemeColors.setBackground(sharContent);
        ThemeColors.setImageDrawable(mIvBack);
        sharContent.findViewById(R.id.line).setBackgroundColor(ThemeColors.getThemeColorWithAlpha(0.1f));
    }

    public void setOnTTSVoiceChangedListener(OnTTSVoiceChangedListener listener) {
        voiceChangedListener = listener;
    }

    /**
     * Mode 1 picks the second id, and every other mode picks the first. For example,
     * setCheckedTTS(0, "a", "b") selects "a", and setCheckedTTS(1, "a", "b") selects "b".
     */
    public void setCheckedTTS(int mode, String first, String second) {
        voiceMode = mode;
        if (voiceMode == 1) {
            selectedVoice = second;
        } else if (voiceMode == 0) {
            selectedVoice = first;
        } else {
            selectedVoice = first;
        }
    }

    /**
     * Does nothing without a listener. Otherwise it first asks onTTSChangeMode, and only when that
     * returns true does it store the new mode and call onTTSChangeVoice.
     */
    private void dispatchVoiceChange(TTSVoice voice, boolean isSecondary) {
        if (voiceChangedListener != null) {
            boolean isAllowed = true;
            String selectedVoice = voice.getVoiceId();
            String selectedName = voice.getVoiceName();
            if (isSecondary) {
                if (voiceChangedListener != null) {
                    isAllowed = voiceChangedListener.onTTSChangeMode(0, selectedVoice);
                }
            } else {
                if (voiceChangedListener != null) {
                    isAllowed = voiceChangedListener.onTTSChangeMode(1, selectedVoice);
                }
            }
            // When the listener refuses, voiceMode keeps its old value and onTTSChangeVoice is not
            // called.
            if (isAllowed && voiceChangedListener != null) {
                int voiceMode = isSecondary ? 0 : 1;
                this.voiceMode = voiceMode;
                voiceChangedListener.onTTSChangeVoice(voiceMode, selectedVoice, selectedName);
            }
        }
    }

    /**
     * Pushes the stored selectedVoice to both adapters and moves the pager to the page for
     * voiceMode, using the same mapping as build. It needs build to have run first.
     */
    public void changeMode() {
        secondaryVoiceAdapter.setSelectedVoice(selectedVoice);
        secondaryVoiceAdapter.notifyDataSetChanged();
        primaryVoiceAdapter.setSelectedVoice(selectedVoice);
        primaryVoiceAdapter.notifyDataSetChanged();
        if (voiceMode == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Marks the given id in both adapters without storing it in selectedVoice and without changing
     * page.
     */
    public void changeVoiceSuccess(String selectedVoice) {
        secondaryVoiceAdapter.setSelectedVoice(selectedVoice);
        secondaryVoiceAdapter.notifyDataSetChanged();
        primaryVoiceAdapter.setSelectedVoice(selectedVoice);
        primaryVoiceAdapter.notifyDataSetChanged();
    }

    /**
     * onTTSChangeMode acts as a gate: returning false cancels the switch. onTTSChangeVoice reports
     * a switch that was accepted.
     */
    public interface OnTTSVoiceChangedListener {
        public boolean onTTSChangeMode(int mode, String voiceId);

        public void onTTSChangeVoice(int mode, String voiceId, String voiceName);
    }

    /**
     * Serves the View objects in voiceViews directly as pager pages, with no copies and no
     * recycling.
     */
    public class TabAdapter extends PagerAdapter {

        public List<View> voiceViews;

        /**
         * Keeps the list reference it is given, so later changes to that list show up in the pager
         * after another notify.
         */
        public void changeDataAndNotifyChanged(List<View> list) {
            voiceViews = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager can be attached before any data
            // arrives.
            return voiceViews == null ? 0 : voiceViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = voiceViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the list has shrunk below the position being destroyed.
            if (position < voiceViews.size()) {
                container.removeView(voiceViews.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the View itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position gets the same title string.
            return getResources().getString(R.string.tts_baidi_local_voice);
        }
    }
}
