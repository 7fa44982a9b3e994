package com.zalnezo.android.details;

import android.content.Intent;

import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

/**
 * Fetches part details and then opens PartDetailsActivity with the part, its order and the
 * returned details.
 */
public final class PartDetailsJsonTask extends JsonWSCaller
{
    public PartDetailsJsonTask(BaseActivity baseactivity, Class<PartDetailsReturn> class1, String s, PartSearchResult partsearchresult, int i)
    {
        super(baseactivity, class1, s, true);
        activity = baseactivity;
        partResult = partsearchresult;
        partOrder = i;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        PartDetailsReturn partdetailsreturn = (PartDetailsReturn)obj;
        super.onPostExecute(partdetailsreturn);
        Intent intent = new Intent(activity, PartDetailsActivity.class);
        // partResult must not be null; its id is read here whatever the outcome.
        intent.putExtra("partId", partResult.getPartId());
        intent.putExtra("partResult", partResult);
        intent.putExtra("details", partdetailsreturn);
        intent.putExtra("partOrder", partOrder);
        
        // Same rule as PartDetailsCaller. A null return or status still opens the details screen,
        // with a null "details" extra.
        if(partdetailsreturn == null || partdetailsreturn.getStatus() == null || !partdetailsreturn.getStatus().getCode().equals("1009"))
        {
            activity.hideLoadingDialog();
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            try
            {
            	// After login, getPartDetailsResults is invoked reflectively with this part's id,
            	// result and order. Its parameters must stay (String, PartSearchResult, Integer),
            	// and cancelLogin is looked up on the running activity's own class.
            	LoginFragment loginFrament = activity.getLoginView(activity, PartSearchResultActivity.class.getMethod("getPartDetailsResults", 
            			new Class[] {
            			    java.lang.String.class, com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult.class, java.lang.Integer.class
            			}), new Object[] {
            				partResult.getPartId(), partResult, Integer.valueOf(partOrder)
            			}, activity, 
            			activity.getClass().getMethod("cancelLogin", new Class[0]), new Object[0]);
            	activity.showLoginDialog(loginFrament);
            }
            catch(NoSuchMethodException nosuchmethodexception)
            {
                nosuchmethodexception.printStackTrace();
            }
        }
    }

    BaseActivity activity;
    PartSearchResult partResult;
    int partOrder;
}
