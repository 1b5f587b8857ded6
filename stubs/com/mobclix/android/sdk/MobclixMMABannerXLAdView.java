/*
 * Stand-in for the Mobclix SDK's banner view, which no registry serves: an empty view that shows
 * nothing.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {
    public MobclixMMABannerXLAdView(Context context) {
        super(context);
    }
}
