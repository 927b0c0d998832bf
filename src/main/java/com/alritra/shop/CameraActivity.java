/*
 * Lets the user take a photo or record a video with the system camera app, then returns the saved
 * file's absolute path to the calling page as the activity result. onCreate checks the camera
 * permission first and finishes at once with RESULT_NO_PERMISSION if it is missing. Otherwise the
 * two capture buttons call capture, which records the target file in mFile before it launches the
 * camera; onActivityResult reads that same field to build the result. The cancel button just
 * finishes, so the caller gets RESULT_CANCELED. Callers read the path with the two static obtain
 * methods, which return null for a null Intent.
 */
package com.alritra.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;

import java.io.File;

/**
 * 拍照或录制视频, 把文件路径返回给调用页面:
 * 结果码 101 为照片(obtainPicPathResult), 102 为视频(obtainVideoPathResult), 103 为没有相机权限。
 */
public class CameraActivity extends Activity {

    /**
     * These values are above Activity.RESULT_FIRST_USER (1), so they cannot be mistaken for
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_PICTURE = 101;
    public static final int RESULT_VIDEO = 102;
    public static final int RESULT_NO_PERMISSION = 103;

    private static final String EXTRA_PIC_PATH = "pic_path";
    private static final String EXTRA_VIDEO_PATH = "video_path";
    /**
     * onActivityResult uses these codes to tell a photo from a video. Any code other than
     * REQUEST_PICTURE is treated as a video.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * Set by capture and read back in onActivityResult, so only the most recently started capture
     * is tracked.
     */
    private File mFile;

    public static String obtainPicPathResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_PIC_PATH);
    }

    public static String obtainVideoPathResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_VIDEO_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without the permission no layout is shown, and the caller gets only the result code,
        // with no data Intent.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_NO_PERMISSION);
            finish();
            return;
        }
        setContentView(R.layout.activity_camera);
        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name carries the current time in milliseconds, for example IMG_<millis>.jpg,
                // so successive shots do not overwrite each other.
                capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_" + System.currentTimeMillis() + ".jpg", REQUEST_PICTURE);
            }
        });
        findViewById(R.id.tv_record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_" + System.currentTimeMillis() + ".mp4", REQUEST_VIDEO);
            }
        });
        findViewById(R.id.tv_camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 调用系统相机, 拍摄结果保存到应用的 Pictures 目录
     */
    private void capture(String action, String fileName, int requestCode) {
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files directory is used instead. mkdirs does nothing if the directory already
        // exists.
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        mFile = new File(dir, fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mFile);
        } else {
            uri = Uri.fromFile(mFile);
        }
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write to the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without a result when the user cancelled or no file was written, and the page
        // stays open for another try.
        if (resultCode != RESULT_OK || mFile == null || !mFile.exists()) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_PICTURE) {
            result.putExtra(EXTRA_PIC_PATH, mFile.getAbsolutePath());
            setResult(RESULT_PICTURE, result);
        } else {
            result.putExtra(EXTRA_VIDEO_PATH, mFile.getAbsolutePath());
            setResult(RESULT_VIDEO, result);
        }
        finish();
    }
}
