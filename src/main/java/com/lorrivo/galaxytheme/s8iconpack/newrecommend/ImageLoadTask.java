/*
 * Fetches one recommended app's icon off the main thread and sets it on an ImageView once it
 * arrives. Call bindTarget before execute, because onPostExecute reads the weak reference that
 * bindTarget sets.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.s.ad.BatMobiAdService;

import java.lang.ref.WeakReference;

final class ImageLoadTask extends AsyncTask {

    final RecommendPopup popup;

    ImageLoadTask(RecommendPopup popup) {
        this.popup = popup;
    }

    WeakReference imageRef;

    @Override
    protected final Object doInBackground(Object... objects) {
        // Expects exactly two strings, the icon URL first and the package name second, which is
        // the order RecommendPopup passes them in.
        return BatMobiAdService.loadIcon(((String[]) objects)[0], ((String[]) objects)[1]);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        super.onPostExecute(bitmap);
        ImageView imageView = (ImageView) imageRef.get();
        // A view that has been collected or a failed load leaves the placeholder icon in place.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public final void bindTarget(ImageView imageView) {
        imageRef = new WeakReference(imageView);
    }
}
