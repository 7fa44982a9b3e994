/*
 * Shows a read-only list of five profile fields through ProfileInformationAdapter. It sets the
 * action bar title with an Up arrow and, on Home, goes up to the parent screen with NavUtils.
 */
package com.zalnezo.android.account;

import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;

import org.holoeverywhere.widget.ListView;

public class ProfileInformationActivity extends BaseActivity {
	
	private final int firstRow = 0;
	private final int secondRow = 1;
	private final int thirdRow = 2;
	private final int fourthRow = 3;
	private final int fifthRow = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_information);
		
		ListView profileInformationListView =
				(ListView)findViewById(R.id.profileInfoListView);
		profileInformationListView.setAdapter(new ProfileInformationAdapter(this, this));
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refreshFromServer() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public ActionBar setupActionBar() {
		ActionBar bar = super.setupActionBar();
		bar.setTitle(R.string.account_profile_info_title);
		bar.setDisplayHomeAsUpEnabled(true);
		return bar;
	}

}
