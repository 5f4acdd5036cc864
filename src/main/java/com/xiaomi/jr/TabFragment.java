package com.xiaomi.jr;

import android.app.Fragment;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.jr.http.NetworkStatusReceiver;

/**
 * A page of the finance app: a tab of {@link TabActivity} or the one page of a
 * {@link LinkableActivity}. It reads its url and features from its arguments, is told when its tab
 * is selected or left and when the network changes, and shows loading through its status view.
 */
public abstract class TabFragment extends Fragment {
    protected String url;
    protected String features;
    protected String from;
    protected boolean loading;
    protected boolean visible;
    protected final StatusView statusView = new StatusView();

    private final NetworkStatusReceiver.NetworkStatusListener networkListener =
            (context, networkInfo) -> onNetworkChanged(networkInfo);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFeatures(savedInstanceState);
    }

    /**
     * Reads the page's arguments (url, features, from); a subclass also restores its saved state.
     */
    protected void readFeatures(Bundle savedState) {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            features = args.getString("features");
            from = args.getString("from");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStatusReceiver.addNetworkStatusListener(getActivity(), networkListener, false);
    }

    @Override
    public void onPause() {
        NetworkStatusReceiver.removeNetworkStatusListener(networkListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        statusView.setLoading(false);
        super.onDestroy();
    }

    public void onTabSelected() {
        visible = true;
    }

    public void onTabUnselected() {
        visible = false;
    }

    /**
     * Called for every tab but the selected one, or for all of them when another page opens.
     */
    public void pauseTab() {
        if (visible) {
            onTabUnselected();
        }
    }

    public abstract void refresh();

    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    public void onLoadingStarted(boolean hideContent) {
    }

    public void onLoadingFinished(boolean result) {
    }

    public void onPositionChanged(int position) {
    }

    /**
     * The page's loading indicator: showLoading reports the start (after 500 ms when delayed, so
     * quick loads show nothing), setLoading(false) reports the end.
     */
    protected class StatusView {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean showing;

        public void showLoading(boolean timing, boolean delayed, final boolean hideContent) {
            showing = true;
            Runnable start = () -> {
                if (showing) {
                    onLoadingStarted(hideContent);
                }
            };
            if (delayed) {
                handler.postDelayed(start, 500);
            } else {
                start.run();
            }
        }

        public void setLoading(boolean loading) {
            if (!loading && showing) {
                showing = false;
                handler.removeCallbacksAndMessages(null);
                onLoadingFinished(true);
            }
        }
    }
}
