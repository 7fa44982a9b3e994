/*
 * Placeholder part row with part id "000000" and a blank manufacturer and product line, appended
 * to the recommendations list by the details activity.
 */
package com.zalnezo.android.details;

import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

final class EmptyPartResult extends PartSearchResult
{
	final PartDetailsActivity activity;

	EmptyPartResult(PartDetailsActivity activity)
	{
		super();
		this.activity = activity;
		setPartId("000000");
		setManName("");
		setProductLine("");
	}
}
