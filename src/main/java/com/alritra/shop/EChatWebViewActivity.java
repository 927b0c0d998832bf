/*
 * Hosts a chat web page in a WebView and connects it to native Android features. The page calls
 * native code through callEchatNative on the object exposed as EchatJsBridge. That method
 * dispatches on a JSON "functionName" and updates shared fields such as chatStatus, the staff
 * nickname and the unread count. callJs sends JSON commands the other way, to the page's
 * callEchatJs. A file input on the page opens a bottom sheet that leads to a camera screen or a
 * Matisse picker; the result returns through onActivityResult, and endToUpload hands it to
 * whichever pending ValueCallback is set. Downloads go through the system DownloadManager, and a
 * registered receiver opens each finished file.
 */
package com.alritra.shop;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.alritra.shop.common.utils.GifSizeFilter;
import com.alritra.shop.common.utils.Glide4Engine;
import com.alritra.shop.common.utils.GlideImageEngine;
import com.alritra.shop.plugin.EchatJsApi;
import com.alritra.shop.plugin.EchatWebviewEvent;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.alritra.shop.ui.BaseActivity;
import com.alritra.shop.ui.widget.ButtomDialogView;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class EChatWebViewActivity extends BaseActivity {
    RelativeLayout main_title_bar;
    /**
     * These views are looked up in initView, so they stay null until onCreate has run it.
     */
    TextView btn_right_echat;
    LinearLayout lay_back_echat;
    TextView tv_title_echat;
    ProgressBar progressBar;
    /**
     * Created and registered in initWebView, then unregistered and set to null in onDestroy.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * Built when the activity is constructed, so it posts to the main thread; bridge calls arrive
     * on a WebView background thread and use it to reach the UI.
     */
    private Handler mHandler = new Handler();
    /**
     * The last status string reported by the page, rendered by handleChatStatus; closeChatView
     * resets it to "unKnown".
     */
    private String chatStatus = "unKnown";
    private WebView mWebView;
    public static final String TAG = "EChatWebViewActivity";
    /**
     * Pending file-input callbacks: mUploadMessage serves the single-Uri openFileChooser path and
     * mUploadMessageL the Uri-array onShowFileChooser path; endToUpload answers whichever is set
     * and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Passed to Matisse.forResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 17001;
    /**
     * The picked or captured file, set in onActivityResult and then consumed and reset to null by
     * endToUpload.
     */
    private Uri result;
    /**
     * True while the Matisse picker or the camera screen is open. It is saved as "Uploading", so
     * if the activity is recreated in the meantime, onPageFinished asks the page to trigger its
     * file input again.
     */
    private boolean dontStopJavascript;
    /**
     * Filled from page messages in EchatJavaBridge.
     */
    private String visitorId;
    private String encryptVId;
    private String currentCompanyId;
    private String currentCompanyName;
    private String staffNickName;
    private String staffHeadPath;
    /**
     * lastChatTime comes from sendWebsocketTime; unreadCount only ever grows, in the newMsg
     * handler; sendUnreadCount broadcasts both.
     */
    private long lastChatTime;
    private int unreadCount;
    /**
     * Appended directly to the files directory path to build the path for the web database and the
     * app cache.
     */
    private static String APP_CACHE_DIRNAME = "EchatLocalStorage";
    /**
     * Read from the launching intent in onCreate; name must be non-null before either title bar
     * button is clicked, because both handlers call name.equals.
     */
    public String url;
    public String title;
    public String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the slide transition for this activity's entrance.
        EChatWebViewActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        super.onCreate(savedInstanceState);
        // After recreation, restores whether a picker was open so the upload can resume once the
        // page finishes loading.
        if (savedInstanceState != null) {
            dontStopJavascript = savedInstanceState.getBoolean("Uploading");
        }
        // The layout must be set before initView, which looks views up by id.
        setContentView(R.layout.activity_echat_web_view);
        // The extras must be read before initView runs, because initWebView loads url.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Uploading", dontStopJavascript);
    }

    /**
     * Wires the WebView first, which also starts loading the page, and then the title bar. The
     * title shows the waiting text until the page reports a status.
     */
    public void initView() {
        this.mWebView = findViewById(R.id.main_webview);
        initWebView(this.mWebView);
        btn_right_echat = findViewById(R.id.btn_right_echat);
        lay_back_echat = findViewById(R.id.lay_back_echat);
        tv_title_echat = findViewById(R.id.tv_title_echat);
        tv_title_echat.setText("等待接入对话");
        progressBar = findViewById(R.id.progressBar);
        lay_back_echat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the chat page only, tells the page the visitor went offline; the activity
                // finishes in every case.
                if (name.equals("e-chat")) {
                    if (mWebView != null) {
                        callJs(mWebView, "EchatActiveOffline", null);
                    }
                }
                EChatWebViewActivity.this.finish();
            }
        });
        btn_right_echat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends closeChat to the page. It neither changes the title bar nor finishes
                // the activity.
                if (name.equals("e-chat")) {
                    if (mWebView != null) {
                        callJs(mWebView, "closeChat", null);
                    }
                }
            }
        });
    }

    /**
     * Configures storage, restricts the settings, attaches the clients, registers the download
     * receiver, exposes the bridge and finally loads url. It should run once per WebView, because
     * each call registers a new receiver and overwrites the field that onDestroy unregisters.
     */
    public void initWebView(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The same directory serves as both the database path and the app-cache path.
        String databasePath = this.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(databasePath);
        mWebView.getSettings().setAppCacheEnabled(true);

        // Removes the JavaScript objects of these names that older platform WebViews add on their
        // own, so page script cannot reach them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // From API 21 on, HTTP subresources are never loaded into HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Remote debugging of web contents is turned on in debug builds only.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setDownloadListener(downloadListener);
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Listens for ACTION_DOWNLOAD_COMPLETE; onReceive passes the id on without checking it
        // against the id that downloadBySystem enqueued.
        registerReceiver(downloadCompleteReceiver, intentFilter);
        try {
            // Page script reaches an EchatJavaBridge instance as window.EchatJsBridge; only its
            // @JavascriptInterface method callEchatNative can be called from the page.
            mWebView.addJavascriptInterface(new EchatJavaBridge(), "EchatJsBridge");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        Log.d("nimei", "" + this.url);
        // A missing or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(this.url)) {
            Log.d("nimei", this.url);
            mWebView.loadUrl(this.url);
        }
    }

    /**
     * Broadcasts a new-message notice that sendBroadcast delivers only to receivers holding
     * com.echat.chat.RECEIVE_PERMISSION. Nothing is sent when both msgContent and companyName are
     * null or empty.
     */
    private void sendNewMessage(String url, String companyIdString, String companyName, String msgContent, int unreadCount, int newMsgType) {
        if (!TextUtils.isEmpty(msgContent) || !TextUtils.isEmpty(companyName)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_new_msg_type", newMsgType);
            bundle.putString("chat_url", url);
            bundle.putString("chat_company_id", companyIdString);
            bundle.putString("chat_company_name", companyName);
            bundle.putString("chat_msg_content", msgContent);
            bundle.putInt("chat_unread_count", unreadCount);
            intent.putExtras(bundle);
            intent.setAction("com.echat.chat.action.NEW_MSG");
            this.sendBroadcast(intent, "com.echat.chat.RECEIVE_PERMISSION");
        }
    }

    /**
     * Broadcasts the count and the last chat time under the same receiver permission, whether or
     * not the count has changed.
     */
    private void sendUnreadCount(int unreadCount, long lastChatTime) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("chat_unread_count", unreadCount);
        bundle.putLong("chat_last_chat_time", lastChatTime);
        intent.putExtras(bundle);
        intent.setAction("com.echat.chat.action.UNREAD_COUNT");
        this.sendBroadcast(intent, "com.echat.chat.RECEIVE_PERMISSION");
    }


    /**
     * Set by openDiscountDialog and dismissed from outside by receiveEchatWebviewEvent; each call
     * replaces the reference, so only the newest dialog can be dismissed that way.
     */
    public ButtomDialogView mOpenUrlDialog;

    /**
     * Shows url in a second web view inside a bottom dialog, with an EchatJsApi object registered
     * under "alritra.echat", then stretches the dialog to 80% of the screen height.
     */
    public void openDiscountDialog(Context context, String url) {
        View mDiscountDialogView = LayoutInflater.from(context).inflate(R.layout.layout_echat_webview_details, null);
        mOpenUrlDialog = new ButtomDialogView(context, mDiscountDialogView, true, true);
        DWebView web_instruction = (DWebView) mDiscountDialogView.findViewById(R.id.web_instruction);
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(web_instruction, getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
            //true表示启动WebView调试模式
            DWebView.setWebContentsDebuggingEnabled(true);
        }
        TextView tv_mInstructionTitle = (TextView) mDiscountDialogView.findViewById(R.id.tv_mInstructionTitle);
        TextView tv_confirm = (TextView) mDiscountDialogView.findViewById(R.id.tv_confirm);
        TextView instructionView = (TextView) mDiscountDialogView.findViewById(R.id.tv_instruction);
        tv_mInstructionTitle.setText("我的订单");
        // This web view takes a different WebViewClient type, so none of the overrides in
        // mWebViewClient apply to it.
        web_instruction.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient());
        web_instruction.addJavascriptObject(new EchatJsApi(), "alritra.echat");
        web_instruction.loadUrl(url);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOpenUrlDialog.isShowing()) {
                    mOpenUrlDialog.dismiss();
                }
            }
        });
        mOpenUrlDialog.show();
        /**
         * 设置高度为屏幕的0.8
         */
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The height is set after show(), once the dialog window exists; for example, a 2000-pixel
        // display height gives 1600.
        WindowManager.LayoutParams lp = mOpenUrlDialog.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.8);
        mOpenUrlDialog.getWindow().setAttributes(lp);
    }

    /**
     * Passes navigation and page callbacks on to the activity's own methods; load errors are only
     * logged.
     */
    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, request.getUrl() + "");
            return EChatWebViewActivity.this.shouldOverrideUrlLoading(view, request);
        }

        // The older string-based variant; both variants end in the same string handler, which
        // claims every URL.
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, url);
            return EChatWebViewActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Calls the inherited string-based shouldInterceptRequest, not an activity method, so
            // requests load through the WebView as usual.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            EChatWebViewActivity.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EChatWebViewActivity.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e("WebView error: " + errorCode + " + " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                appInfo.metaData.getString("TD_CHANNEL_ID");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Every SSL error ends in cancel(), so a page with a certificate error does not load.
            handler.cancel();
        }
    };

    /**
     * Set when the user taps camera or gallery in the chooser sheet, so the sheet's dismiss
     * listener does not end the upload early; reset when a result arrives or a permission is
     * denied.
     */
    boolean isChoose = false;
    /**
     * Starts a system download at once when storage permission is held. Otherwise it requests the
     * permission, downloads only once it is granted and offers the app settings if it is denied.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, final String userAgent,
                                    final String contentDisposition, final String mimetype,
                                    long contentLength) {
            LogUtils.wTag(TAG, String.format("有个文件要下载%s,%s,%s,%s,%s", url, userAgent, contentDisposition, mimetype, String.valueOf(contentLength)));
            if (checkStoragePermission()) {
                downloadBySystem(url, contentDisposition, mimetype);
            } else {
                // The rationale dialog lets the user either retry the request or give up.
                PermissionUtils.permission("android.permission-group.STORAGE")
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                                showRationaleDialog(shouldRequest, EChatWebViewActivity.this);
                            }
                        })
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                downloadBySystem(url, contentDisposition, mimetype);
                            }

                            @Override
                            public void onDenied() {
                                showOpenAppSettingDialog();
                            }
                        }).request();
            }
        }
    };
    public WebChromeClient mWebChromeClient = new WebChromeClient() {

        /**
         * 网页加载进度回调
         * @param newProgress 加载进度 0-100
         */
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it and sets its progress, so each
            // new load makes it reappear.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 支持打开本地文件选择，Android5.0以下版本
         * @param uploadMsg
         * @param acceptType
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            EChatWebViewActivity.this.openFileChooser(uploadMsg, acceptType, null);
        }

        // Both variants store the single-Uri callback and open the chooser sheet; acceptType and
        // capture play no part in what is shown.
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            EChatWebViewActivity.this.openFileChooser(valueCallback, acceptType, capture);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            //android5.0 以上版本调用这方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // The activity method returns true, which tells the WebView that filePathCallback
                // will be answered later; endToUpload is what answers it.
                return EChatWebViewActivity.this.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }else {
                return false;
            }
        }
    };

    /**
     * Reads the second dash-separated field of value, and "2" closes the chat. For example, "x-2"
     * splits into ["x","2"] and closes it, while "x-1" does nothing. value must contain at least
     * one dash.
     */
    private void handleVisitorEvaluate(String value) {
        String[] arraySources = value.split("-");
        String value_2 = arraySources[1];
        if (value_2.equals("2")) {
            closeChatView();
        }
    }

    /**
     * Maps the page's status string to the title text and the visibility of the end button, and
     * must run on the UI thread. A status that matches no branch and does not contain "end" leaves
     * the bar unchanged.
     */
    private void handleChatStatus() {
        if (chatStatus.equals("unKnown")) {
            tv_title_echat.setText("等待接入对话");
            btn_right_echat.setVisibility(View.GONE);
        } else if (chatStatus.equals("waiting")) {
            tv_title_echat.setText("等待接入对话");
            btn_right_echat.setVisibility(View.VISIBLE);
        } else if (chatStatus.equals("chatting")) {
            tv_title_echat.setText("对话中");
            btn_right_echat.setText("结束对话");
            // Here an empty nickname still counts as present, unlike in the robot branch below,
            // which tests with isEmpty.
            if (staffNickName != null) {
                tv_title_echat.setText("在线客服");
            }
            btn_right_echat.setVisibility(View.VISIBLE);
        } else if (chatStatus.equals("leaveDisabled")) {
            tv_title_echat.setText("非工作时间");
            btn_right_echat.setVisibility(View.GONE);
        } else if (chatStatus.equals("leaveToService")) {
            tv_title_echat.setText("请留言");
            btn_right_echat.setText("结束留言");
            btn_right_echat.setVisibility(View.VISIBLE);
        } else if (chatStatus.equals("leaveToUrl")) {
            tv_title_echat.setText("非工作时间");
            btn_right_echat.setVisibility(View.GONE);
        } else if (chatStatus.equals("robot")) {
            if (TextUtils.isEmpty(staffNickName)) {
                tv_title_echat.setText("机器人对话中");
            } else {
                tv_title_echat.setText("在线客服");
            }
            btn_right_echat.setVisibility(View.VISIBLE);
        } else if (chatStatus.contains("end")) {
            tv_title_echat.setText("...");
            btn_right_echat.setVisibility(View.GONE);
            String value_3 = chatStatus.split("-")[2];
            String value_2 = chatStatus.split("-")[1];
            if ("0".equals(value_3) && "1".equals(value_2)) {
                closeChatView();
            }
        }
    }

    /**
     * Opens a full-screen image browser over the URLs, starting at the zero-based currentPosition
     * and anchored to mWebView; it must be called on the UI thread.
     */
    private void previewImage(ArrayList<String> sourceSrcList, int currentPosition) {
        MNImageBrowser.with(this)
                .setCurrentPosition(currentPosition)
                .setImageEngine(new GlideImageEngine())
                .setImageList(sourceSrcList)
                .setCustomProgressViewLayoutID(R.layout.layout_custom_progress_view_echat)
                .setIndicatorHide(false)
                .setFullScreenMode(true)
                .show(mWebView);
    }

    /**
     * Resets the status, tells the page the visitor went offline and finishes. Called from visitor
     * evaluation, end statuses and visitorHide.
     */
    private void closeChatView() {
        chatStatus = "unKnown";
        callJs(mWebView, "EchatActiveOffline", null);
        finish();
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        this.mWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadUrl(String url) {
        this.mWebView.loadUrl(url);
    }

    /**
     * From API 19 the script runs through evaluateJavascript, and before that as a URL, so js must
     * carry the "javascript:" prefix for the older path.
     */
    private void loadJS(String js) {
        LogUtils.iTag("app->js", js);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.loadUrl(js);
        }
    }

    public void clearHistory() {
        this.mWebView.clearHistory();
    }

    /**
     * Claims every URL by returning true and handles it here. "tel:123" has every "tel:" removed,
     * and callPhone then adds one back. mailto: opens a mail app. Anything starting with "http",
     * which includes https, loads into the same view. Other schemes are dropped.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading:" + url);
        if (url.startsWith(WebView.SCHEME_TEL)) {
            callPhone(url.replaceAll(WebView.SCHEME_TEL, ""));
        }

        if (url.startsWith(WebView.SCHEME_MAILTO)) {
            openMail(url);
        }
        if (url.startsWith("http")) {
            view.loadUrl(url);
        }
        return true;
    }


    /**
     * The request-based variant; a null URL returns false, so the WebView loads it as usual.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        Log.d(TAG, "shouldOverrideUrlLoading:" + url);
        if (url != null) {
            return shouldOverrideUrlLoading(view, url.toString());
        } else {
            return false;
        }
    }


    // 权限检查方法，false表示没有该权限，ture表示已经获得权限
    private boolean checkStoragePermission() {
        // Returns true only when both read and write storage are granted.
        return PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private boolean checkCameraPermission() {
        return PermissionUtils.isGranted("android.permission.CAMERA");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object myEvent) {
    }


    // 发送E-mail
    private void openMail(String mailTo) {
        // Any failure, including the case where no mail app is installed, is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mailTo));
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG + " openMail " + e.getMessage());
        }
    }

    private void callPhone(String phone) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it does not place
        // the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * If a picker was open across recreation, asks the page to trigger its file input again. Then,
     * 500 ms later, it sends setLinkOpener with {"native":1} and clears the history. The null
     * check covers an activity destroyed within that delay.
     */
    public void onPageFinished(WebView view, String url) {
        if (dontStopJavascript) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("functionName", "triggerFile");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Calls window.callEchatJs with a JSON object literal, whereas callJs passes a
            // single-quoted JSON string.
            loadUrl("javascript:window.callEchatJs(" + jsonData.toString() + ")");
        }

        final JSONObject enableOption = new JSONObject();
        final JSONObject linkOpenOption = new JSONObject();
        try {
            enableOption.put("image", 1);
            linkOpenOption.put("native", 1);
        } catch (JSONException e) {
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) return;
                callJs(mWebView, "setLinkOpener", linkOpenOption);
                mWebView.clearHistory();
            }
        }, 500);
    }

    /**
     * Queues the URL with the system DownloadManager into the public Downloads directory, under a
     * name guessed from the URL, the Content-Disposition and the MIME type; the returned id is
     * only logged.
     */
    private void downloadBySystem(final String url, final String contentDisposition, final String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(true);
        }
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        // Mobile and Wi-Fi are combined as a bit mask, so either network may be used.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        LogUtils.wTag(TAG, String.format("filename:{%s}", filename));
        request.setTitle("下载" + filename);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        LogUtils.wTag(TAG, String.format("downloadId:{%s}", downloadId));
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE and reads the id, which is -1 when the extra is absent.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.iTag(TAG, String.format("onReceive. intent:{%s}", intent != null ? intent.toUri(0) : null));
            if (intent != null) {
                final String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    LogUtils.iTag(TAG, String.format("downloadId:{%s}", downloadId));
                    openDownloadedAttachment(EChatWebViewActivity.this, downloadId);
                }
            }
        }
    }

    /**
     * Looks the id up and opens the file only for a successful download that has a local URI. The
     * cursor is closed whether or not a row was found.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(EChatWebViewActivity.this, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    /**
     * Rewrites file: URIs into content: URIs through the FileProvider authority
     * "<package>.fileprovider", because on newer Android versions other apps may only read the
     * file through a content URI with the read grant set below. content: URIs pass through
     * unchanged.
     */
    private void openDownloadedAttachment(final Context context, final Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            Uri contentUri = attachmentUri;
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                final File file = new File(attachmentUri.getPath());
                contentUri = FileProvider.getUriForFile(EChatWebViewActivity.this, context.getPackageName() + ".fileprovider", file);
            }
            // Open attachment with default app.
            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(contentUri, attachmentMimeType);
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("打开文件错误");
            }
        }
    }

    /**
     * The pre-Lollipop path: stores the single-Uri callback, replacing any pending one, then shows
     * the chooser sheet.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openCameraOrGallery();
    }

    /**
     * Stores the array callback and always returns true, so this activity owns the request until
     * endToUpload answers it.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMessageL = filePathCallback;
        openCameraOrGallery();
        return true;
    }

    /**
     * Returns the shown dialog so the caller's click handlers can dismiss it.
     */
    private BottomSheetDialog showBottomSheetDialog(View view, DialogInterface.OnDismissListener onDismissListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setOnDismissListener(onDismissListener);
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }

    /**
     * Dismissing the sheet without a choice ends the upload with no file, so the page's input is
     * not left waiting. The click handlers set isChoose before calling dismiss(), because
     * dismissing fires this listener.
     */
    public void openCameraOrGallery() {
        View view = View.inflate(this, R.layout.layout_choose_echat, null);

        BottomSheetDialog bottomSheetDialog = showBottomSheetDialog(view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 未选择时通知网页上传结束
                if (!isChoose) {
                    endToUpload();
                }
            }
        });

        LinearLayout ll_camera = view.findViewById(R.id.ll_camera);
        LinearLayout ll_photo = view.findViewById(R.id.ll_photo);
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChoose = true;
                bottomSheetDialog.dismiss();
                openCamera();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChoose = true;
                bottomSheetDialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * With storage and camera granted, sets dontStopJavascript and opens Matisse for one item of
     * any MIME type, with capture enabled. Otherwise it requests both permission groups, calls
     * itself again once they are granted, or ends the upload if they are denied. 5 * 1024 * 1024
     * is 5,242,880 bytes.
     */
    private void openGallery() {
        LogUtils.iTag(TAG, "openGalaery: " + this.getPackageName() + ".fileprovider");
        if (checkStoragePermission() && checkCameraPermission()) {
            dontStopJavascript = true;
            Matisse.from(EChatWebViewActivity.this)
                    .choose(MimeType.ofAll(), false) // 选择 mime 的类型
                    .theme(R.style.Matisse_Custom)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, EChatWebViewActivity.this.getPackageName() + ".fileprovider", "test"))
                    .maxSelectable(1) // 图片选择的最多数量
                    .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f) // 缩略图的比例
                    .imageEngine(new Glide4Engine())   // 使用的图片加载引擎
                    .originalEnable(false)
                    .autoHideToolbarOnSingleTap(true)// 单击时自动隐藏工具栏
                    .forResult(REQUEST_CODE_CHOOSE); // 设置作为标记的请求码
        } else {
            PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            showRationaleDialog(shouldRequest, EChatWebViewActivity.this);
                        }
                    })
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            openGallery();
                        }

                        @Override
                        public void onDenied() {
                            endToUpload();
                            isChoose = false;
                            showOpenAppSettingDialog();
                        }
                    }).request();
        }
    }

    /**
     * 跳转到启动内部拍照录制视频
     */
    private void openCamera() {
        // Always goes through a permission request for storage, camera and microphone. Once they
        // are granted it opens CameraActivity with request code 50001, which onActivityResult
        // matches.
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        showRationaleDialog(shouldRequest, EChatWebViewActivity.this);
                    }
                })
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        dontStopJavascript = true;
                        Intent cameraIntent = new Intent(EChatWebViewActivity.this, CameraActivity.class);
                        startActivityForResult(cameraIntent, 50001);
                    }

                    @Override
                    public void onDenied() {
                        endToUpload();
                        isChoose = false;
                        showOpenAppSettingDialog();
                    }
                })
                .request();
    }

    /**
     * The positive button opens the app's details settings page; the negative button does nothing
     * more.
     */
    public void showOpenAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("授权使用拍照或录制视频功能")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Static so it can be shared, and returns at once without an activity. Confirm asks for the
     * permission again with again(true); cancel calls again(false).
     */
    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest, Activity activity) {
        if (activity == null) return;
        new android.app.AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("权限开启失败")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Delivers result to whichever callback is pending, then clears that callback and result. The
     * single-Uri callback receives result or null; the array callback receives a one-element array
     * or null. If both callbacks were pending, the first clears result, so the second receives
     * null.
     */
    private void endToUpload() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            result = null;
        }
        if (mUploadMessageL != null) {
            Uri[] results = null;
            if (result != null) {
                results = new Uri[]{result};
            }
            mUploadMessageL.onReceiveValue(results);
            mUploadMessageL = null;
            result = null;
        }
    }

    /**
     * dontStopJavascript is cleared first because the external screen has returned. A Matisse
     * result with no pending callback of the type this API level uses returns early, skipping
     * endToUpload and leaving isChoose as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dontStopJavascript = false;
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (mUploadMessageL == null) {
                    return;
                }
            }else{
                if (mUploadMessage == null) {
                    return;
                }
            }
            // Only the first selected Uri is kept, and maxSelectable(1) makes that the whole
            // selection.
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (!mSelected.isEmpty()) {
                result = mSelected.get(0);
            }

        } else if (requestCode == 50001) {
            // Camera result codes: 101 carries a picture path, 102 carries a video path and 103
            // shows a camera-permission toast; any other code leaves path null.
            String path = null;
            if (resultCode == 101) {
                path = CameraActivity.obtainPicPathResult(data);
            }
            if (resultCode == 102) {
                path = CameraActivity.obtainVideoPathResult(data);
            }
            if (resultCode == 103) {
                ToastUtils.showShort("请检查相机权限");
            }
            if (!TextUtils.isEmpty(path)) {
                // A captured file is passed to the page as a file: URI.
                result = Uri.fromFile(new File(path));
            }
        }
        // Every request and result that passes the early return reaches this line, including
        // cancelled pickers, so the page gets an answer, possibly null.
        endToUpload();
        isChoose = false;
    }

    /**
     * Wraps functionName and the optional value in JSON and calls the page's callEchatJs with that
     * JSON as a single-quoted string. On the evaluateJavascript path the leading "javascript:"
     * parses as a statement label, so the same text works for both calls. The JSON text must
     * contain no single quote, and every exception is swallowed.
     */
    private void callJs(WebView webView, String functionName, Object value) {
        try {
            JSONObject data = new JSONObject();
            data.put("functionName", functionName);
            if (value != null) {
                // value can be a JSONObject, as with setLinkOpener; when it is null the key is
                // left out.
                data.put("value", value);
            }
            Log.i("callJs ", data.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:callEchatJs" + "('" + data.toString() + "')", null);
            } else {
                webView.loadUrl("javascript:callEchatJs" + "('" + data.toString() + "')");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives page messages. callEchatNative runs on a WebView background thread, so any UI work
     * is posted to the main thread through runOnUiThread or mHandler.
     */
    class EchatJavaBridge {

        @JavascriptInterface
        public void callEchatNative(final String data) {
            try {
                Log.i("Call From Js: ", data);
                // data must be a JSON object with functionName and value. value is read as a
                // string, so a nested object comes back as its JSON text and is parsed again where
                // a branch needs it. Any exception is logged and skips the branches that follow.
                JSONObject jsonObject = new JSONObject(data);
                final String functionName = jsonObject.optString("functionName");
                final String value = jsonObject.optString("value");

                Log.d("nimei", "EchatJavaBridge: " + functionName);
                Log.d("nimei", "EchatJavaBridge: " + value);

                // Writes chatStatus on the bridge thread, then renders it on the UI thread.
                if ("chatStatus".equals(functionName)) {
                    chatStatus = value;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleChatStatus();
                        }
                    });
                }
                // value holds JSON with staffNickName and staffHead. If staffNickName is missing,
                // nothing changes; if only staffHead is missing, the nickname is kept but the
                // title is not changed.
                if ("chatStaffInfo".equals(functionName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = new JSONObject(value);
                                staffNickName = data.getString("staffNickName");
                                data.getString("staffHead");
                                tv_title_echat.setText("在线客服");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // value looks like {"urls":[{"sourceImg":...}],"current":n}, where current counts
                // from one. For example, current 2 with three URLs previews index 1, while current
                // 0 stays at 0. The urls array must be present.
                if ("previewImage".equals(functionName)) {
                    JSONObject value1 = new JSONObject(value);
                    JSONArray sourceSrcArray = value1.optJSONArray("urls");
                    ArrayList<String> sourceSrcList = new ArrayList<>();
                    int currentPosition = value1.optInt("current");

                    if (sourceSrcArray.length() > 0) {
                        for (int i = 0; i < sourceSrcArray.length(); i++) {
                            String sourceSrc = sourceSrcArray.getJSONObject(i).optString("sourceImg");
                            sourceSrcList.add(sourceSrc);
                        }
                    }

                    if (sourceSrcList.size() > 0) {
                        if (currentPosition > 0) {
                            currentPosition = currentPosition - 1;
                        }
                        //网页调用在 JavaBridge 线程, 预览窗口要在主线程创建
                        final int position = currentPosition;
                        runOnUiThread(() -> previewImage(sourceSrcList, position));
                    }
                }
                if ("video".equals(functionName)) {
                    JSONObject value1 = new JSONObject(value);
                    value1.optString("url");
                    value1.getString("thumbUrl");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                // Here value is read as a nested object rather than a string.
                if ("sendVisitorId".equals(functionName)) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("value");
                    visitorId = jsonObject1.optString("visitorId");
                    encryptVId = jsonObject1.optString("encryptVId");
                }
                if ("sendCompanyId".equals(functionName)) {
                    String companyId = value;
                    currentCompanyId = companyId;
                }
                // value is read as a long, which is 0 if it is missing. The time is broadcast with
                // the current count and stored under sp_last_chat_time.
                if ("sendWebsocketTime".equals(functionName)) {
                    lastChatTime = jsonObject.optLong("value");
                    sendUnreadCount(unreadCount, lastChatTime);
                    SPUtils.getInstance().put("sp_last_chat_time", lastChatTime);
                }
                // Counts a message only while the app is in the background. On the main thread it
                // increments unreadCount, broadcasts the new count, then broadcasts the message
                // together with the current page URL.
                if ("newMsg".equals(functionName)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.isAppForeground()) {
                                String tempCurrentUrl = mWebView.getUrl();
                                unreadCount++;
                                sendUnreadCount(unreadCount, lastChatTime);
                                sendNewMessage(tempCurrentUrl, currentCompanyId, currentCompanyName,
                                        value, unreadCount, 17100);
                            }

                        }
                    });
                }

                // Also renders the status through mHandler and logs the call.
                if (functionName.equals("chatStatus")) {
                    chatStatus = value;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleChatStatus();
                            Log.i("JS Call", "functionName: " + functionName + ",  value: " + value);
                        }
                    });
                }

                // Posted to the main thread because handling may call closeChatView, which
                // finishes the activity.
                if (functionName.equals("visitorEvaluate")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleVisitorEvaluate(value);
                            Log.i("JS Call", functionName + "." + value);
                        }
                    });
                }
                if (functionName.equals("visitorHide")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeChatView();
                        }
                    });
                }

                // value is an object with a url. Only URLs that start with one of three fixed
                // chat-page prefixes open in the order dialog, and only while the activity is not
                // finishing; other links do nothing.
                if ("openLinkV2".equals(functionName)) {
                    JSONObject value1 = jsonObject.optJSONObject("value");
                    value1.optString("openType");
                    final String url = value1.optString("url");
                    Uri.parse(url);
                    if (url.startsWith("http://m.shop.example/h5/echat")
                            || url.startsWith("http://203.0.113.10:3000/h5/echat")
                            || url.startsWith("https://m.store.example/h5/echat")) {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openDiscountDialog(EChatWebViewActivity.this, url);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. With no history, it posts a
        // WebviewMainEvent carrying name and type "back", then finishes; the key still falls
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                JSONObject newMap = new JSONObject();
                try {
                    newMap.put("name", name);
                    newMap.put("type", "back");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new WebviewMainEvent(newMap, "colseWebviewNotice"));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code close the order dialog by posting an EchatWebviewEvent; this handler runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEchatWebviewEvent(EchatWebviewEvent echatWebviewEvent) {
        if (mOpenUrlDialog != null && mOpenUrlDialog.isShowing()) {
            mOpenUrlDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver once and sets it to null, then tears down the WebView. The view
        // is removed from its parent, pointed at about:blank, stopped, stripped of its clients,
        // destroyed and set to null, so the delayed task in onPageFinished sees null.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 注销下载完成广播，避免泄漏
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
        }
        if (this.mWebView != null) {
            this.mWebView.clearHistory();
            ((ViewGroup) this.mWebView.getParent()).removeView(this.mWebView);
            this.mWebView.loadUrl("about:blank");
            this.mWebView.stopLoading();
            this.mWebView.setWebChromeClient(null);
            this.mWebView.setWebViewClient(null);
            this.mWebView.destroy();
            this.mWebView = null;
        }
    }

}
