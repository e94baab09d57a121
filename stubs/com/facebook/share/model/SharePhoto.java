/*
 * Stand-in for the Facebook SDK's shared photo.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Bitmap only; the SDK's photo also takes an image URL.
 */
public class SharePhoto {
    final Bitmap mBitmap;

    private SharePhoto(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static class Builder {
        private Bitmap mBitmap;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mBitmap);
        }
    }
}
