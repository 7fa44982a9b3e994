/*
 * Shows the account screen: a list backed by AccountProfileAdapter that holds profile fields and a
 * sign-out button, with row taps going to AccountRowClickListener. showLocaleOptions is false, so
 * onCreate skips filling the language and currency name tables and moves the row indexes up
 * instead; AccountListAdapter compares positions against those indexes to decide which rows show
 * details. buildRows reads the language and currency codes from the App's user profile. Pressing
 * Up marks the App for refresh unless a sync is pending, and refreshFromServer rebuilds the rows
 * when the activity's profile differs from the App's.
 */
package com.zalnezo.android.account;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.ListView;

public class AccountActivity extends BaseActivity {

	private final int firstRow = 0;
	private final int secondRow = 1;
	private final int thirdRow = 2;
	private final int fourthRow = 3;
	private final int fifthRow = 4;
	private final int sixthRow = 5;
	/**
	 * Fixed at false here; setting it to true adds the two locale rows and fills the name tables.
	 */
	private boolean showLocaleOptions = false;

	String languageCode;
	String currencyCode;

	AccountProfileAdapter adapter;

	/**
	 * LinkedHashMap keeps insertion order. Language keys are lowercase codes and currency keys are
	 * uppercase codes, and AccountListAdapter uppercases the currency code before looking it up.
	 */
	Map<String, String> languageNames = new LinkedHashMap<String,String>();
	Map<String, String> currencyNames = new LinkedHashMap<String,String>();

	/**
	 * The defaults assume the locale rows come first: language 0, currency 1, profile 2, sign out
	 * 3. A value of -1 marks an absent row, because no list position equals -1.
	 */
	int languageRowIndex = 0;
	int currencyRowIndex = 1;
	int profileRowIndex = 2;
	int signOutRowIndex = 3;
	/**
	 * Titles follow the same order as the index fields: the locale rows when shown, then the
	 * profile row, then Sign Out or Sign In depending on isSignedIn.
	 */
	private void buildRows(){
		languageCode = mainApplication.getUserProfile().getLangCode();
		currencyCode = mainApplication.getUserProfile().getCurrencyCode();
		List<String> rows = new ArrayList<String>();
		if (showLocaleOptions){
			rows.add("Language");
			rows.add("Display Currency");
		}
		rows.add("Profile Information");
		if (isSignedIn()){
			rows.add("Sign Out");
		} else {
			rows.add("Sign In");
		}

	}

	/**
	 * Compares without regard to case against the type that initDefaultProfile sets; a null user
	 * type counts as signed in, because equalsIgnoreCase(null) is false.
	 */
	final Boolean isSignedIn() {
		return !("AnonymousUser".equalsIgnoreCase(mainApplication.getUserProfile().getUserType()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (showLocaleOptions) {
			languageNames.put("en", 	"English");
			languageNames.put("es", 	"Español");
			languageNames.put("de", 	"Deutsch");
			languageNames.put("fr", 	"Français");
			languageNames.put("it", 	"Italiano");
			languageNames.put("ru", 	"Русский"); 
			languageNames.put("zh-hans", 	"简体中文");
			languageNames.put("zh-hant", 	"中文繁體");
			languageNames.put("ja", 	"日本語");
			languageNames.put("ko", 	"한국어");

			currencyNames.put("AUD", "Australian Dollar");
			currencyNames.put("BRL", "Brazilian Real");
			currencyNames.put("GBP", "British Pound");
			currencyNames.put("BGN", "Bulgarian Lev");
			currencyNames.put("CAD", "Canadian Dollar");
			currencyNames.put("CNY", "Chinese Yuan/Renminbi");
			currencyNames.put("HRK", "Croatian Kuna");
			currencyNames.put("CZK", "Czech Koruna");
			currencyNames.put("DKK", "Danish Krone");
			currencyNames.put("EUR", "Euro");
			currencyNames.put("HKD", "Hong Kong Dollar");
			currencyNames.put("HUF", "Hungarian Forint");
			currencyNames.put("INR", "Indian Rupee");
			currencyNames.put("IDR", "Indonesian Rupiah");
			currencyNames.put("ILS", "Israeli New Shekel");
			currencyNames.put("JPY", "Japanese Yen");
			currencyNames.put("LVL", "Latvian Lats");
			currencyNames.put("LTL", "Lithuanian Litas");
			currencyNames.put("MYR", "Malaysian Ringgit");
			currencyNames.put("MXN", "Mexican Peso");
			currencyNames.put("NZD", "New Zealand Dollar");
			currencyNames.put("NOK", "Norwegian Kroner");
			currencyNames.put("PHP", "Philippine Peso");
			currencyNames.put("PLN", "Polish Zloty");
			currencyNames.put("RON", "Romanian Leu");
			currencyNames.put("RUB", "Russian Rouble");
			currencyNames.put("SGD", "Singapore Dollar");
			currencyNames.put("ZAR", "South African Rand");
			currencyNames.put("KRW", "South-Korean Won");
			currencyNames.put("SEK", "Swedish Krona");
			currencyNames.put("CHF", "Swiss Franc");
			currencyNames.put("THB", "Thai Baht");
			currencyNames.put("TRY", "Turkish New Lira");
			currencyNames.put("UAH", "Ukraine Hryvnia");
			currencyNames.put("USD", "US Dollar");
		} else {
			// Without the locale rows, the profile and sign-out rows move up to positions 0 and 1.
			languageRowIndex = -1;
			currencyRowIndex = -1;
			profileRowIndex = 0;
			signOutRowIndex = 1;

		}
		// Reads the App's user profile, which App.onCreate has already built.
		buildRows();
		setContentView(R.layout.activity_profile_information);
		ListView profileInformationListView = (ListView)findViewById(R.id.profileInfoListView);
		// The activity is passed twice: once as the owner of the data and once as the context.
		adapter = new AccountProfileAdapter(this, this);
		profileInformationListView.setAdapter(adapter);
		profileInformationListView.setOnItemClickListener(new AccountRowClickListener(this));


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// A refresh is requested only when no sync is pending.
			if(!mainApplication.isPendingSync()){
				mainApplication.setPendingRefresh(true);
			}
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void refresh() {
		// Restarts the activity with its own intent, so onCreate rebuilds the whole screen.
		finish();
		startActivity(getIntent());
	}

	@Override
	public void refreshFromServer() {
		// Depends on the profile class's equals to tell whether anything changed.
		if (!getUserProfile().equals(mainApplication.getUserProfile())) {
			buildRows(); //rebuild rows
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public ActionBar setupActionBar() {
		ActionBar bar = super.setupActionBar();
		bar.setTitle(R.string.title_activity_account);
		bar.setDisplayHomeAsUpEnabled(true);
		return bar;
	}
}
