package com.nanco;

import android.content.Context;

/**
 * Stand-in for an outside SDK's start call that can't be had here: it does nothing.
 */
public class Mz {
    public static void init(Context context) {
    }
}
