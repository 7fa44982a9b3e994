package com.zalnezo.android.util;

public final class StringUtils {

    /**
     * The two arrays pair up by index.
     */
    static String[] specialChars = { "#", "&" };
    static String[] specialCharReplacements = { "_HASH_", "_AND_" };

    /**
     * Returns the empty string, not src, when the pattern is absent. For example,
     * replaceFirst("a#b", "#", "_HASH_") gives "a_HASH_b".
     */
    public static String replaceFirst(final String src, final String pattern, final String replacement) {
        String ret = "";
        final int firstIndex = src.indexOf(pattern);
        final int prefixStopIndex = firstIndex; // substring prefix end offset is exclusive
        final int suffixStartIndex = firstIndex + pattern.length();
        final int substringEnd = src.length();
        if (src.indexOf(pattern) != -1) {
            final String prefix = src.substring(0, prefixStopIndex);
            final String suffix = src.substring(suffixStartIndex, substringEnd);
            ret = prefix + replacement + suffix;
        }
        return ret;
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isBlank(final String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     *
     * @param str string to test
     * @return boolean is string null, "" or "null"
     */
    public static boolean isBlankOrNull(final String str) {
       return str == null ||  "".equals(str.trim()) || str.equalsIgnoreCase("null");
    }

    /**
     * convenience wrapper to interpret values that
     * communicate 'not available' or 'not reported'.
     *
     * @param str string to test - is string blank, "null", "n/a", "n/r" or "9999"
     * @return boolean true if it matches (case-insensitively for the text values)
     */
    public static boolean isUnavailable(final String str) {
        // True for a blank value, or for "null", "n/a" or "n/r" in any case, or for exactly
        // "9999".
        return (isBlankOrNull(str) || !((!isBlank(str)
                && !"n/a".equalsIgnoreCase(str)
                && !"n/r".equalsIgnoreCase(str)
                && !"9999".equals(str)) ));
    }

}
