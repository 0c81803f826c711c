// Stand-in for the ad SDK's icon download: it reads the URL and decodes the bitmap.
package com.s.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BatMobiAdService {

    /**
     * Null when the URL can't be read or decoded.
     */
    public static Bitmap loadIcon(String iconUrl, String packageName) {
        try (InputStream in = new URL(iconUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
