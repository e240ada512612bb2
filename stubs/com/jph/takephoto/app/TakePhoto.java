// Stand-in for TakePhoto's TakePhoto interface (com.jph.takephoto): pick from the gallery or capture
// with the camera, then crop into the given file.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.CropOptions;

public interface TakePhoto {
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);
}
