/*
 * Stand-in for the Facebook SDK's shared content: what a share screen receives in its intent.
 */
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract void putInto(Intent intent);
}
