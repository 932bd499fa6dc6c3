/*
 * Maps each lower-case ASCII letter to the upper-case letter at the same index when text is
 * displayed, through ReplacementTransformationMethod, which pairs getOriginal with getReplacement
 * by position.
 */
package com.evvanor.platform.util;

import android.text.method.ReplacementTransformationMethod;

/** Shows lower-case letters upper-case; the text itself keeps its case. */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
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
