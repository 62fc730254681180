package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the game activity's results; true means the result was handled.
 */
public interface ActivityEventListener {
    boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
