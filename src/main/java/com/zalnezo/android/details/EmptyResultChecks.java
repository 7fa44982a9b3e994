/*
 * Predicates that decide whether each section of a part-details response has anything to show. The
 * details activity uses them to pick between a tab's content and its empty view. Most of them
 * treat a null result or a null list as empty.
 */
package com.zalnezo.android.details;

import com.zalnezo.android.util.Constants;
import com.zalnezo.cloud.mws.dto.partDetail.DetailsResult;
import com.zalnezo.cloud.mws.dto.partDetail.ReferenceDesignResult;
import com.zalnezo.cloud.mws.dto.partDetail.RelatedResult;
import com.zalnezo.cloud.mws.dto.partDetail.TrainingEventsResult;
import com.zalnezo.cloud.mws.dto.partDetail.VideosResult;

public final class EmptyResultChecks
{
	public static boolean isDetailsEmpty(DetailsResult result)
	{
		// A map holding only Constants.partDetailsLink also counts as empty. getDetails() must be
		// non-null whenever the result is.
		return result == null || result.getDetails().isEmpty()
			|| (result.getDetails().size() == 1 && result.getDetails().containsKey(Constants.partDetailsLink));
	}

	public static boolean isReferenceDesignEmpty(ReferenceDesignResult result)
	{
		return result == null || result.getReferenceDesigns() == null || result.getReferenceDesigns().isEmpty();
	}

	public static boolean isRelatedEmpty(RelatedResult result)
	{
		// Unlike the other checks, this one needs a non-null result. bindTabs tests for null
		// before calling it.
		return result.getRecommendations() == null || result.getRecommendations().size() == 0;
	}

	public static boolean isTrainingEventsEmpty(TrainingEventsResult result)
	{
		return result == null || result.getTrainingEvents() == null || result.getTrainingEvents().isEmpty();
	}

	public static boolean isVideosEmpty(VideosResult result)
	{
		return result == null || result.getVidoes() == null || result.getVidoes().isEmpty();
	}

}
