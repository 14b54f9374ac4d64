/*
 * Declares the single method through which an implementer supplies a TabDrawable.
 */
package app.core;

public interface TabLiveDrawableProvider {
    TabDrawable getTabLiveDrawable();
}
