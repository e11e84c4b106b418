/*
 * Reports whether the user chose to pick an image or to use the camera.
 */
package com.brabetia.android.listener;

public interface OnImageCameraSelected {
    void onImageSelected();
    void onCameraSelected();
}
