package resources;

import com.vellelor.iReaderFree.R;

/**
 * Attribute sets (styleables) of the app's custom views, under the names the views read them by.
 */
public class AppResourceIds {

    public static class PreferenceStyleable {
        public static final int[] pluginView = R.styleable.pluginView;
        public static final int[] preferenceAttrs = R.styleable.preferenceAttrs;
        public static final int[] preferenceSwitchAttrs = R.styleable.preferenceSwitchAttrs;
        public static final int[] themeViewAttrs = R.styleable.themeViewAttrs;
        public static final int[] themeLinearLayoutAttrs = R.styleable.themeLinearLayoutAttrs;
        public static final int[] tabStripAttrs = R.styleable.tabStripAttrs;
        public static final int[] pointFrameLayout = R.styleable.pointFrameLayout;
        public static final int[] deleteEditText = R.styleable.deleteEditText;
        public static final int[] SwitchButton = R.styleable.SwitchButton;
        public static final int[] SelectedView = R.styleable.SelectedView;
        public static final int[] ItemLineView = R.styleable.ItemLineView;
    }
}
