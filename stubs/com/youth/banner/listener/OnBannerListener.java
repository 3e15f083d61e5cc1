// Small stand-in for the com.youth.banner library, written for this app.
package com.youth.banner.listener;

/** Called when a banner page is tapped, with that page's index in the list given to setImages. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
