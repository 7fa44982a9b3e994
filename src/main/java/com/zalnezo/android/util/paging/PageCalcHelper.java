/*
 * Both methods compute a page's end index and cap it at maxValue only when maxValue is positive.
 */
package com.zalnezo.android.util.paging;

public class PageCalcHelper {

	public static int getToIndex(int fromIndex, int maxValue) {
		// Inclusive end of a 20-item page: from 40 gives 59, or 50 when maxValue is 50.
		int toIndex = fromIndex + 20 - 1;
		if (maxValue > 0 && toIndex > maxValue) {
			return maxValue;
		}
		return toIndex;
	}

	public static int getToIndexFromPageNumber(int pageNumber, int maxValue) {
		int toIndex = (pageNumber + 1) * 5;
		if (maxValue > 0 && toIndex > maxValue) {
			return maxValue;
		}
		return toIndex;
	}
}
