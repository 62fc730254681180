package com.ixdevel.mwsdk.ui;

import android.content.Context;

/**
 * Remembers whether the player has accepted the agreement; until then each launch shows it.
 */
public class AgreementChecker {
    private static final String PREFS = "chmw_agreement";
    private static final String KEY_AGREED = "agreed";

    public static boolean needShowAgreement(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void agree(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }
}
