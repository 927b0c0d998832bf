/*
 * Shows the product photos passed in the launching Intent as a four-column checkable grid, lets
 * the user open any photo full-screen, and turns the checked photos into downloaded local files
 * that are shared together with the copywriting text. Checking a cell updates two parallel lists:
 * the position keys in checkList and the photo URLs in mPhotosList. Both the download and the
 * forward clicks read mPhotosList. Each of those two buttons first reports an analytics event to
 * the first webview, then asks for storage permission on API 23 and above before downloading
 * through OkHttpDownFile, while the copy buttons only put the text on the clipboard. onCreate must
 * run initView, which creates the adapter before any listener is attached to it.
 */
package com.alritra.shop.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.shop.R;
import com.alritra.shop.common.api.OkHttpDownFile;
import com.alritra.shop.common.utils.JNShareUtils;
import com.alritra.shop.common.utils.MyDialog;
import com.alritra.shop.common.utils.PermissionListener;
import com.alritra.shop.common.utils.StringUtils;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.ui.BActivity;
import com.alritra.shop.ui.adapter.JNTakeSaleAdapter;
import com.alritra.shop.ui.widget.imagewatcher.CustomLoadingUIProvider;
import com.alritra.shop.ui.widget.imagewatcher.ImageWatcherHelper;
import com.alritra.shop.ui.widget.imagewatcher.SimpleLoader;
import com.orhanobut.logger.Logger;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JNTakeSaleActivity extends BActivity {
    public static final String TAG = "JNTakeSaleActivity";

    /**
     * Only write access is requested, and the same array serves both the download button and the
     * forward button.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Handed to the adapter only when refreshUI first creates it, so changing this later does not
     * affect an adapter that already exists.
     */
    private boolean isShowCheck = true;

    /**
     * Checked grid positions are stored as strings so that List.remove(Object) removes by value;
     * with an Integer list, remove(int) would remove by index instead. Its size drives the counter
     * label and the nine-image limit on forwarding.
     */
    private List<String> checkList = new ArrayList<>();

    LinearLayout lay_download_ppicture;
    RelativeLayout rel_copy;
    Button btn_copy;
    RecyclerView recyclerView;
    TextView tv_select_photo, tv_share_content;
    /**
     * Photo URLs from the "photos" extra; grid positions in the adapter index into this list.
     */
    List<String> photos;
    private List<String> list;

    /**
     * Display width in pixels, read in initView and passed to the adapter.
     */
    private int screenWidth;

    private Button btn_create_forward;
    /**
     * Filled from SDK.obtainAllIWebview; both analytics events are sent to element 0.
     */
    ArrayList<IWebview> weblist;
    /**
     * URLs of the checked photos in the order they were checked, kept in step with checkList; this
     * is the list that OkHttpDownFile downloads.
     */
    List<String> mPhotosList = new ArrayList<>();
    String sharingcopywriting;
    /**
     * Overwritten in initView by getStringExtra, which yields null when the Intent has no
     * "product_id" extra.
     */
    String product_id = "";

    public ImageWatcherHelper iwHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jntake_sale);
        initView();
    }

    /**
     * Binds the views, reads the extras, builds the grid and only then attaches item listeners;
     * the extras bundle must hold "photos" as a serializable List<String>.
     */
    public void initView() {
        tv_title.setText("选择图片");
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        tv_select_photo = (TextView) this.findViewById(R.id.tv_select_photo);
        tv_share_content = (TextView) this.findViewById(R.id.tv_share_content);
        btn_create_forward = (Button) this.findViewById(R.id.btn_create_forward);
        lay_download_ppicture = (LinearLayout) this.findViewById(R.id.lay_download_ppicture);
        rel_copy = (RelativeLayout) this.findViewById(R.id.rel_copy);
        btn_copy = (Button) this.findViewById(R.id.btn_copy);

        btn_copy.setOnClickListener(onClick);
        lay_download_ppicture.setOnClickListener(onClick);
        btn_create_forward.setOnClickListener(onClick);
        rel_copy.setOnClickListener(onClick);

        // Starts at zero because nothing is checked yet; onChecked rewrites it with the same HTML
        // pattern, which colours only the number.
        tv_select_photo.setText(Html.fromHtml("已选择<font color=\"#FCA800\">0</font>张"));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        Bundle bundle = getIntent().getExtras();
        // Unchecked cast: the extra must really be a List of Strings, or a later photos.get call
        // fails with a ClassCastException.
        photos = (List<String>) bundle.getSerializable("photos");
        sharingcopywriting = (String) bundle.getSerializable("sharingcopywriting");
        product_id = getIntent().getStringExtra("product_id");

        Logger.t(TAG).d("分享文案：" + sharingcopywriting);
        tv_share_content.setText(sharingcopywriting);
        // refreshUI must come before initListener, because initListener calls
        // setOnItemClickListener on the adapter that refreshUI creates.
        refreshUI();
        initListener();

        weblist = SDK.obtainAllIWebview();

    }


    /**
     * The first call creates the adapter with the photo list and attaches it; later calls only ask
     * the existing adapter to redraw.
     */
    private void refreshUI() {
        if (jnTakeSaleAdapter == null) {
            jnTakeSaleAdapter = new JNTakeSaleAdapter(activity, photos, screenWidth);
            recyclerView.setAdapter(jnTakeSaleAdapter);
            jnTakeSaleAdapter.setShowCheckBox(isShowCheck);
        } else {
            jnTakeSaleAdapter.notifyDataSetChanged();
        }
    }

    JNTakeSaleAdapter jnTakeSaleAdapter;

    /**
     * Also sets iwHelper, which onBackPressed depends on, so this must run before the user can
     * press Back.
     */
    private void initListener() {
        //查看大图
        iwHelper = ImageWatcherHelper.with(activity, new SimpleLoader())
                .setLoadingUIProvider(new CustomLoadingUIProvider());

        jnTakeSaleAdapter.setOnItemClickListener(new JNTakeSaleAdapter.onItemClickListener() {
            @Override
            public void onClick(ImageView view, int pos) {
                // Maps only the tapped position to its view, so the viewer has a source view for
                // that one cell and no mapping for the others.
                SparseArray<ImageView> mappingViews = new SparseArray<>();
                mappingViews.put(pos, view);
                iwHelper.show(view, mappingViews, StringUtils.convert(photos));
            }

            @Override
            public void onChecked(int pos) {
                // Toggles the position. For example, checking 2 then 0 gives checkList ["2","0"]
                // and mPhotosList [photos[2], photos[0]]; checking 2 again leaves ["0"] and
                // [photos[0]], and the label shows 1.
                if (checkList.contains(String.valueOf(pos))) {
                    checkList.remove(String.valueOf(pos));
                    // Removes the first URL in mPhotosList that equals this cell's URL.
                    mPhotosList.remove(photos.get(pos));
                } else {
                    checkList.add(String.valueOf(pos));
                    mPhotosList.add(photos.get(pos));
                }

                tv_select_photo.setText(Html.fromHtml("已选择<font color=\"#FCA800\">" + checkList.size() + "</font>张"));
            }
        });

    }


    /**
     * One listener is shared by the four clickable views and dispatches on the view id; rel_copy
     * and btn_copy fall into the same case.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        Intent mIntent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_download_ppicture:
                    //分享
                    JSONObject orderMap = new JSONObject();
                    JSONObject eventData = new JSONObject();
                    try {
                        orderMap.put("product_id", product_id);
                        eventData.put("eventId", "forward_download_btn");
                        eventData.put("sendData", orderMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON objects are concatenated as their string form into the JavaScript
                    // call, so the event reaches normalAnalytics as an object literal.
                    weblist.get(0).evalJS("javascript:normalAnalytics(" + eventData + ")");

                    // Below API 23 no runtime permission is requested, so the listener runs directly.
                    PermissionListener downloadListener = new PermissionListener() {
                            @Override
                            public void granted() {
                                //activity,权限全部被允许后需要的操作
                                if (mPhotosList != null && mPhotosList.size() > 0) {
                                    // The loading dialog is shown before the asynchronous download
                                    // and dismissed in both onFinish and onFailed.
                                    mLoadingDialog = showLoadingDialog(activity);
                                    mLoadingDialog.show();

                                    OkHttpDownFile okHttpDownFile = new OkHttpDownFile(activity, mPhotosList, new OkHttpDownFile.DownloadStateListener() {
                                        @Override
                                        public void onFinish(List<String> pathList) {
                                            dismissDialog(mLoadingDialog);
                                            Logger.t(TAG).d("下载商品图片的路劲：" + pathList.toString());
                                            // Declared final so that the click listener below can
                                            // capture it; each downloaded path becomes a file Uri,
                                            // in the same order as pathList.
                                            final Uri uris[] = new Uri[pathList.size()];

                                            for (int i = 0; i < pathList.size(); i++) {
                                                uris[i] = Uri.fromFile(new File(pathList.get(i)));
                                            }

                                            View myChoose = View.inflate(activity, R.layout.dialog_download_img_share, null);
                                            final Dialog restartDialog = new MyDialog(activity, 300, 600, myChoose, R.style.dialog);
                                            TextView tv_to_wechat_share_confirm = (TextView) myChoose.findViewById(R.id.tv_to_wechat_share_confirm);
                                            TextView tv_to_wechat_share = (TextView) myChoose.findViewById(R.id.tv_to_wechat_share);

                                            tv_to_wechat_share.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The text is copied to the clipboard before the
                                                    // images are shared, so it can be pasted alongside
                                                    // them.
                                                    JNShareUtils.requestCopy(activity, sharingcopywriting);
                                                    JNShareUtils.shareWXSomeImg(activity, uris);
                                                }
                                            });

                                            tv_to_wechat_share_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    restartDialog.dismiss();
                                                }
                                            });

                                            // With cancel disabled, Back and outside taps do not
                                            // close the dialog; only the confirm view dismisses
                                            // it.
                                            restartDialog.setCancelable(false);
                                            restartDialog.show();
                                        }

                                        @Override
                                        public void onFailed() {
                                            dismissDialog(mLoadingDialog);
                                            Tip.show("下载失败");
                                        }
                                    });
                                    okHttpDownFile.startDownload();
                                } else {
                                    Tip.show("请先选择图片");
                                }
                            }

                            @Override
                            public void denied(List<String> deniedPermission) {
                                // Only a denied write permission produces a message; any other
                                // denied name is ignored.
                                for (String deniedName : deniedPermission) {
                                    if (deniedName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        Tip.show("没有文件读写权限,请检查是否打开");
                                    }
                                }
                            }
                        };
                    // On API 23 and above, the outcome is left to requestRuntimePermissions with
                    // this listener.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestRuntimePermissions(PERMISSIONS_STORAGE, downloadListener);
                    } else {
                        downloadListener.granted();
                    }

                    break;
                // Needs no permission or download, only the copywriting text.
                case R.id.rel_copy:
                case R.id.btn_copy:
                    JNShareUtils.requestCopy(activity, sharingcopywriting);
                    Tip.show("文案已复制到剪贴板，\n去微信粘贴分享吧");
                    break;
                case R.id.btn_create_forward:
                    //分享
                    JSONObject forwardMap = new JSONObject();
                    JSONObject forwardData = new JSONObject();
                    try {
                        forwardMap.put("product_id", product_id);
                        forwardData.put("eventId", "forward_share_btn");
                        forwardData.put("sendData", forwardMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The same analytics path as the download case, with a different eventId.
                    weblist.get(0).evalJS("javascript:normalAnalytics(" + forwardData + ")");

                    PermissionListener forwardListener = new PermissionListener() {
                            @Override
                            public void granted() {
                                //activity,权限全部被允许后需要的操作
                                if (mPhotosList != null && mPhotosList.size() > 0) {
                                    // Checked only after the empty check. With ten photos checked,
                                    // nothing is downloaded and only the tip is shown; exactly
                                    // nine passes.
                                    if (checkList.size() > 9) {
                                        Tip.show("分享最多只能选择9张图片");
                                    } else {
                                        mLoadingDialog = showLoadingDialog(activity);
                                        mLoadingDialog.show();

                                        OkHttpDownFile okHttpDownFile = new OkHttpDownFile(activity, mPhotosList, new OkHttpDownFile.DownloadStateListener() {
                                            @Override
                                            public void onFinish(List<String> pathList) {
                                                dismissDialog(mLoadingDialog);
                                                Logger.t(TAG).d("下载商品图片的路劲：" + pathList.toString());
                                                // Not final here because no inner class captures it.
                                                Uri uris[] = new Uri[pathList.size()];

                                                for (int i = 0; i < pathList.size(); i++) {
                                                    uris[i] = Uri.fromFile(new File(pathList.get(i)));
                                                }

                                                // Copies the text first, then hands the file Uris to
                                                // a new JNShareUtils instance through setUri.
                                                JNShareUtils.requestCopy(activity, sharingcopywriting);
                                                JNShareUtils jnShareUtils = new JNShareUtils(activity, "微信分享江楠鲜品商品");
                                                jnShareUtils.setUri(uris);
                                            }

                                            @Override
                                            public void onFailed() {
                                                dismissDialog(mLoadingDialog);
                                                Tip.show("下载失败");
                                            }
                                        });
                                        okHttpDownFile.startDownload();
                                    }
                                } else {
                                    // Reached when mPhotosList is empty, which means no photo is
                                    // checked.
                                    Tip.show("选择图片数量不能为空");
                                }
                            }

                            @Override
                            public void denied(List<String> deniedPermission) {
                                // Both the write and the read permission names lead to the same
                                // storage message.
                                for (String deniedName : deniedPermission) {
                                    if (deniedName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        Tip.show("没有文件读写权限,请检查是否打开");
                                    } else if (deniedName.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        Tip.show("没有文件读写权限,请检查是否打开");
                                    }
                                }
                            }
                        };
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestRuntimePermissions(PERMISSIONS_STORAGE, forwardListener);
                    } else {
                        forwardListener.granted();
                    }

                    break;
            }
        }
    };

    /**
     * iwHelper is set in initListener, so Back relies on initView having completed in onCreate.
     */
    @Override
    public void onBackPressed() {
        // 先给 ImageWatcher 处理，是否开启了查看大图模式
        if (!iwHelper.handleBackPressed())
            super.onBackPressed();
    }

}
