package app.core;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Holds the page built for a channel, so it is built once and can be torn down with the channel.
 */
public class FragmentClient {
    private BaseFragment mFragment;

    public FragmentClient(BaseFragment fragment) {
        mFragment = fragment;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }
}
