// Stand-in for PictureSelector 2.x's entry point. The choice itself is made in the system's picker
// (see PictureSelectionModel); obtainMultipleResult reads the chosen files back from the result intent,
// copying each into the cache (cleared by PictureFileUtils.deleteCacheDirFile) so that the caller gets
// a file path. The camera answers without EXTRA_OUTPUT, so its picture is the thumbnail bitmap in the
// "data" extra.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike PictureSelector, obtainMultipleResult here depends on create having run in the process,
 * since copying a file reads the static application context that create stores; maxSelectNum, set
 * by PictureSelectionModel.forResult, caps the returned list.
 */
public class PictureSelector {
    static int maxSelectNum = Integer.MAX_VALUE;
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** Shows the picture at position in the system's image viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(medias.get(position).getPath()), "image/*"));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            Bitmap thumbnail = data.getParcelableExtra("data");
            if (thumbnail != null) {
                File file = newCacheFile(result.size());
                try (OutputStream out = new FileOutputStream(file)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.add(media(file));
            }
            for (int i = 0; i < uris.size() && result.size() < maxSelectNum; i++) {
                File file = newCacheFile(result.size());
                try (InputStream in = appContext.getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                result.add(media(file));
            }
        } catch (IOException e) {
            Log.e("PictureSelector", "cannot read the chosen file", e);
        }
        return result;
    }

    private static File newCacheFile(int index) {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private static LocalMedia media(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        return media;
    }
}
