/*
 * Stand-in for Facebook's photo share: nothing is posted. It shares a photo it can read as an
 * image and answers an error otherwise.
 */
package com.facebook.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class PhotoShare {

    /**
     * The photo could not be read as an image.
     */
    public static final int ERROR_INVALID_PHOTO = 2;

    public interface Callback {
        void onSuccess(String postId);

        void onError(int code, String msg);
    }

    public static void share(Activity activity, String imgPath, Callback callback) {
        File file = new File(imgPath);
        Bitmap photo = file.canRead() ? BitmapFactory.decodeFile(imgPath) : null;
        if (photo == null) {
            callback.onError(ERROR_INVALID_PHOTO, "can't read the photo \"" + imgPath + "\"");
        } else {
            callback.onSuccess("photo_" + Math.abs(imgPath.hashCode()) + "_" + photo.getWidth() + "x" + photo.getHeight());
        }
    }
}
