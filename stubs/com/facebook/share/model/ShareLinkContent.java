/*
 * Stand-in for the Facebook SDK's shared link.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final Uri mContentUrl;

    private ShareLinkContent(Uri contentUrl) {
        mContentUrl = contentUrl;
    }

    @Override
    public void putInto(Intent intent) {
        // Facebook's ShareLinkContent has no putInto; this stub writes the link to EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(mContentUrl));
    }

    public static class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mContentUrl);
        }
    }
}
