// Stand-in for Google Mobile Ads' AdView (not served here): an inflatable view that shows a plain
// placeholder banner once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request and at once shows a fixed "Advertisement" label, where the Mobile Ads
     * AdView fetches a real ad over the network.
     */
    public void loadAd(AdRequest request) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
        setText("Advertisement");
    }
}
