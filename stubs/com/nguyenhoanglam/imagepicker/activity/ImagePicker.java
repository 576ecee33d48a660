/*
 * Builder that opens ImagePickerActivity; unlike the library, folderMode, showCamera, folderTitle
 * and single change nothing here, and only imageTitle reaches the screen.
 */
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the ImagePicker library, which is not served: the builder opens
 * ImagePickerActivity, which picks one image.
 */
public class ImagePicker {
    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        intent.putExtra(Intent.EXTRA_TITLE, imageTitle);
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
