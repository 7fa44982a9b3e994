/*
 * Two helpers for filter keys: one strips leading digits, and one returns a map's keys sorted.
 */
package com.zalnezo.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FilterKeyUtil {

    public static String stripLeadingDigits(String filterValue){
        if (filterValue != null) {
            // "12abc" becomes "abc", "123" becomes "", and null stays null.
            while (!filterValue.isEmpty() && Character.isDigit(filterValue.charAt(0))) {
                filterValue = filterValue.substring(1);
            }
        }
        return filterValue;
    }

    public static List<String> sortedKeys(Map<String, ?> filter) {
        // Copies the keys into a new list, so sorting leaves the map untouched; natural String
        // order puts "B" before "a".
        List<String> sortedKeys = new ArrayList<String>(filter.keySet()); // keyset isn't serializable or sortable
        Collections.sort(sortedKeys);
        return sortedKeys;
    }
}
