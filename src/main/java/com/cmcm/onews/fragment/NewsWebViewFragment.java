/*
 * Hosts a news detail page in a DetailWebview borrowed from WebViewPool. onCreate reads the URL
 * and origin from the arguments built by newInstance or setArgument, before onCreateView builds
 * the view. If the pool has no WebView yet, a FILL_WEB message is retried after 400 ms through
 * WebViewTimeoutCallback. Once a WebView is available, fillWebView configures it, attaches it, and
 * loads the URL. Progress from the chrome client passes through upProgress and magicProgress into
 * the ProgressBar. Lifecycle callbacks pause, resume and finally destroy the WebView.
 */
package com.cmcm.onews.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.webView.DetailWebViewClient;
import com.cmcm.onews.ui.webView.WebViewPool;

import java.lang.reflect.Method;

/**
 * the webview Fragment to show detail news by webview
 */
public class NewsWebViewFragment extends NewsBaseFragment {
    /**
     * Message code handled by mHandler, which hides the progress bar.
     */
    private static final int TO_PROGRESS_BAR_GONE = 0;

    private String mUrl;
    /**
     * Stays 0 when the ":from" argument is absent; mUrl stays null when ":url" is absent.
     */
    private int mFrom;

    private DetailWebview mWebView;
    private FrameLayout inter_container;
    ProgressBar mProgressBar;

    /**
     * Holds the progress state read and written by upProgress and magicProgress: the highest raw
     * value, the highest displayed value, and a done flag.
     */
    private ProgressStatus mProgressStatus = new ProgressStatus(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.onews__news_webview_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(":url")) {
                mUrl = bundle.getString(":url");
            }
            if (bundle.containsKey(":from")) {
                mFrom = bundle.getInt(":from");
            }
        }
    }

    /**
     * Bound to the main looper, so the delayed hide posted by upProgress touches the ProgressBar
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_PROGRESS_BAR_GONE:
                    mProgressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(View rootView) {
        inter_container = (FrameLayout) rootView.findViewById(R.id.webview_container);
        prepareWebView();
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    /**
     * FILL_WEB is the retry message code and DELAYED its delay in milliseconds; onDestroyView
     * removes any pending retry.
     */
    private static final int FILL_WEB = 8;
    private static final int DELAYED = 400;
    private Handler mWebViewHandler;

    /**
     * Takes a WebView from the pool, or retries later when none is available yet.
     */
    final void prepareWebView() {
        mWebView = WebViewPool.getInstance().getWebView();
        // The pool may return null. In that case a FILL_WEB message is queued for
        // WebViewTimeoutCallback after 400 ms, instead of filling now.
        if (mWebView == null) {
            mWebViewHandler = new Handler(Looper.getMainLooper(), new WebViewTimeoutCallback(NewsWebViewFragment.this));
            mWebViewHandler.removeMessages(FILL_WEB);
            mWebViewHandler.sendEmptyMessageDelayed(FILL_WEB, DELAYED);
        } else {
            fillWebView();
        }
    }

    private void fillWebView() {
        getActivity();
        setWebSettings();
        setWebViewClient();
        setWebChromeClient();
        // The progress status is started before the page load begins, so the first progress
        // callbacks find it ready.
        mProgressStatus.start();
        resumeWebView();
        // The WebView fills the whole container, since both dimensions are MATCH_PARENT.
        inter_container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mUrl);
    }

    /**
     * onPause is called directly and then once more by reflection on android.webkit.WebView. Below
     * API 18 the timers are also paused; pauseTimers affects every WebView in the process.
     * Reflection failures are only printed.
     */
    public void pauseWebView() {
        if (mWebView != null) {
            mWebView.onPause();
            try {
                Method pauseMethod = Class.forName(
                        "android.webkit.WebView").getMethod("onPause",
                        (Class[]) null);
                pauseMethod.invoke(mWebView, (Object[]) null);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.pauseTimers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeWebView() {
        if (mWebView != null) {
            try {
                mWebView.onResume();

                // Mirrors pauseWebView, so timers paused below API 18 are resumed on the same API
                // levels.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.resumeTimers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    private void setWebViewClient() {
        mWebView.setWebViewClient(new DetailWebViewClient(mWebView));
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress callback is forwarded; upProgress itself drops values that do not
                // increase.
                upProgress(newProgress);
            }
        });
    }

    /**
     * Enables JavaScript, DOM storage, wide viewport with overview mode, UTF-8 default text, and
     * built-in zoom, with the on-screen zoom buttons hidden from API 11. From API 17 it disables
     * universal file-URL access and allows media playback without a user gesture.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressWarnings("deprecation")
    private void setWebSettings() {
        WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);

            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true); // 根据屏幕的大小调整到全屏。
            settings.setUseWideViewPort(true); // 根据手机像素大小缩放网页以达到全屏效果。（配合上面的setLoadWithOverviewMode(true);）
            settings.setDefaultTextEncodingName("UTF-8");

            // 解决个别网页中大背景未加载完全问题：先根据屏幕的大小调整到全屏，然后按照网页元素的size原始大小显示。
            settings.setUseWideViewPort(true);

            // 内部调用文件系统数据文件同步存储到本地
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            if (Build.VERSION.SDK_INT >= 11) {
                settings.setDisplayZoomControls(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
        }

        // Applies only to API levels 11 through 16, where these three JavaScript interface names
        // are removed from the WebView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A hardware layer is used from KitKat (API 19) on; older versions render in a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending pool retry is cancelled before the WebView is destroyed.
        if (mWebViewHandler != null) {
            mWebViewHandler.removeMessages(FILL_WEB);
        }
        destroyWebView();
    }


    /**
     * The WebView is detached from its container and destroyed, not returned to the pool. Clearing
     * the field makes later pauseWebView and resumeWebView calls do nothing.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            try {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    final void upProgress(int progress) {
        // Progress that does not exceed the highest raw value seen is ignored; for example, after
        // 30, a later 25 changes nothing.
        if (mProgressStatus.rawProgress < progress) {
            mProgressStatus.rawProgress = progress;
            int progress2 = magicProgress(progress, 100);
            // A -1 result from magicProgress leaves the bar untouched.
            if (progress2 >= 0) {
                mProgressBar.setProgress(progress2);
                // At 100 the bar is hidden 100 ms later through mHandler, and the status is
                // finished; below 100 the bar is shown again unless the status is already done.
                if (progress2 >= 100) {
                    Message msg = new Message();
                    msg.what = TO_PROGRESS_BAR_GONE;
                    mHandler.sendMessageDelayed(msg,100);
                    mProgressStatus.finish();
                } else {
                    if ( !mProgressStatus.done ) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // Speeds the displayed progress up early, slows it in the middle and never lets it go backwards.
    private int magicProgress(int progress, int max) {
        int n = -1;
        // A non-positive max or a negative progress yields -1, which upProgress skips.
        if (max <= 0) {
            progress = n;
        } else if (progress < 0) {
            progress = n;
        } else {
            if (progress < max) {
                // With max 100: cross_1 is 40, threshold is (int)(40/1.2) = 33, and cross_2 is 50.
                // So 30 becomes 36, 33 becomes 39, 34 through 50 stay the same, 60 becomes 66, and
                // 95 becomes 104 before being clamped to 100.
                int cross_1 = (int) (max * 0.4);
                int threshold = (int) (cross_1 / 1.2F);
                int cross_2 = (int) (max * 0.5);
                if (progress <= threshold) {
                    int temp = (int) (1.2F * progress);
                    if (temp > cross_1) {
                        progress = cross_1;
                    } else {
                        progress = temp;
                    }
                } else if (threshold < progress && progress <= cross_2) {
                    progress = progress;
                } else {
                    float rate2 = (float) 1.1;
                    progress = (int) (progress * rate2);
                }
            }
            // This clamp also catches input above max, which skips the scaling branch.
            if (progress > max) {
                progress = max;
            }
            // Keeps the displayed value from going backwards. Raw 33 shows 39; a following raw 34
            // maps to 34 but is held at 39.
            if (mProgressStatus.displayedProgress > progress) {
                progress = mProgressStatus.displayedProgress;
            } else {
                mProgressStatus.displayedProgress = progress;
            }
        }
        return progress;
    }

    public static NewsWebViewFragment newInstance(String url, int from) {
        NewsWebViewFragment fragment = new NewsWebViewFragment();
        return setArgument(fragment, url, from);
    }

    /**
     * Replaces the arguments with a new bundle whose ":url" and ":from" keys match the ones
     * initData reads in onCreate.
     */
    public static NewsWebViewFragment setArgument(NewsWebViewFragment fragment, String url, int from) {
        Bundle bundle = new Bundle();
        bundle.putString(":url", url);
        bundle.putInt(":from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

}
