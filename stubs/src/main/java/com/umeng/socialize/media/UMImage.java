// Stand-in for the Umeng share SDK (a share and sign-in service, not served): a share's image, a resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /** The drawable's resource id (Integer) or the image's URL (String). */
    public final Object source;

    public UMImage(Context context, int resourceId) {
        source = resourceId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
