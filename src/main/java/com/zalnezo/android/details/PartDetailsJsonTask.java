/*
 * Fetches a part's details from a search result list and then opens PartDetailsActivity.
 * onPostExecute packs the part id, the search result, the details reply and the part's list order
 * into an Intent. Any reply other than status code 1009 hides the loading dialog and starts the
 * details screen with a slide animation. A 1009 reply instead shows a login dialog whose success
 * callback is getPartDetailsResults, called with the same part id, result and order.
 */
package com.zalnezo.android.details;

import android.content.Intent;

import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

public final class PartDetailsJsonTask extends JsonWSCaller
{
    public PartDetailsJsonTask(BaseActivity activity, Class<PartDetailsReturn> responseType, String actionName, PartSearchResult partResult, int partOrder)
    {
        super(activity, responseType, actionName, true);
        this.activity = activity;
        this.partResult = partResult;
        this.partOrder = partOrder;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        PartDetailsReturn partDetailsReturn = (PartDetailsReturn)result;
        super.onPostExecute(partDetailsReturn);
        Intent intent = new Intent(activity, PartDetailsActivity.class);
        intent.putExtra("partId", partResult.getPartId());
        intent.putExtra("partResult", partResult);
        intent.putExtra("details", partDetailsReturn);
        intent.putExtra("partOrder", partOrder);
        
        if(partDetailsReturn == null || partDetailsReturn.getStatus() == null || !partDetailsReturn.getStatus().getCode().equals("1009"))
        {
            activity.hideLoadingDialog();
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            try
            {
            	// getMethod finds only public methods. getPartDetailsResults must therefore be
            	// public on PartSearchResultActivity, with an Integer rather than an int third
            	// parameter, and partOrder is boxed to match. The cancel callback is looked up on
            	// the activity's runtime class, so that class must declare or inherit a public
            	// no-arg cancelLogin.
            	LoginFragment loginFragment = activity.getLoginView(activity, PartSearchResultActivity.class.getMethod("getPartDetailsResults", 
            			new Class[] {
            			    String.class, PartSearchResult.class, Integer.class
            			}), new Object[] {
            				partResult.getPartId(), partResult, Integer.valueOf(partOrder)
            			}, activity, 
            			activity.getClass().getMethod("cancelLogin", new Class[0]), new Object[0]);
            	activity.showLoginDialog(loginFragment);
            }
            catch(NoSuchMethodException e)
            {
                e.printStackTrace();
            }
        }
    }

    BaseActivity activity;
    PartSearchResult partResult;
    int partOrder;
}
