/*
 * Stand-in for the Facebook SDK's shared photos.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharePhotoContent extends ShareContent {
    private final ArrayList<Bitmap> mBitmaps;

    private SharePhotoContent(ArrayList<Bitmap> bitmaps) {
        mBitmaps = bitmaps;
    }

    @Override
    public void putInto(Intent intent) {
        // Facebook's SharePhotoContent has no putInto; this stub adds the bitmaps as extra
        // "photos".
        intent.putParcelableArrayListExtra("photos", mBitmaps);
    }

    public static class Builder {
        private final ArrayList<Bitmap> mBitmaps = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            mBitmaps.add(photo.mBitmap);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(mBitmaps);
        }
    }
}
