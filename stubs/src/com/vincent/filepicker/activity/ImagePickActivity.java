/*
 * Stand-in for the MultiType-FilePicker library's ImagePickActivity
 * (com.vincent.filepicker.activity), which no registry serves. Asks the system picker
 * (ACTION_GET_CONTENT, or ACTION_PICK on the MediaStore images) for up to "MaxNumber" images,
 * copies each picked image into the app's cache and returns them as an ArrayList<ImageFile>
 * in the result extra "ResultPickImage". It has no UI of its own and must be declared in the
 * manifest.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each selected image is read through the content resolver and copied into the cache before being
 * returned, so a returned path names a private copy rather than the image's file in shared
 * storage, where the library's own picker would point.
 */
public class ImagePickActivity extends Activity {
    private static final String TAG = "ImagePickActivity";
    private static final String EXTRA_MAX_NUMBER = "MaxNumber";
    private static final String RESULT_PICK_IMAGE = "ResultPickImage";
    private static final int REQUEST_PICK = 1;

    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_NUMBER, 9));
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber > 1);
        if (pick.resolveActivity(getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber > 1);
            if (pick.resolveActivity(getPackageManager()) == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The system picker cannot cap how many images are chosen, so any beyond maxNumber are
            // silently dropped here; the library's own picker stops the user from selecting them
            // in the first place.
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxNumber; i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<ImageFile> picked = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String path = toLocalPath(uris.get(i), i);
            if (path != null) {
                picked.add(new ImageFile(path));
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(RESULT_PICK_IMAGE, picked);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A file: Uri is used as it is; any other is copied into the cache. */
    private String toLocalPath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "picked_images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "_" + displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    private String displayName(Uri uri) {
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0).replace('/', '_');
            }
        } catch (RuntimeException ignored) {
            // No name from the provider: a generic one is used.
        }
        return "image.jpg";
    }
}
