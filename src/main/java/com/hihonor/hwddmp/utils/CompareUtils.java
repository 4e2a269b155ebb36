/*
 * String equality in which two nulls match and null never matches a non-null string.
 */
package com.hihonor.hwddmp.utils;

/**
 * Null-safe comparisons.
 */
public final class CompareUtils {
    private CompareUtils() {
    }

    public static boolean stringCompare(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
