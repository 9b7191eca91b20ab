// Stand-in for Google Mobile Ads' MediaView: shows the ad's image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView showing media, unlike the library's FrameLayout.
 */
public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(Drawable mediaContent) {
        setImageDrawable(mediaContent);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }
}
