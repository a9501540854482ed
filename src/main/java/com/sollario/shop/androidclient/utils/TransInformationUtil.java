package com.sollario.shop.androidclient.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed lower-case letters as upper case (invite codes); the text itself is unchanged.
 */
public class TransInformationUtil extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
