/*
 * Shows one part's details: a summary row plus pricing, details and related tabs, built from a
 * PartSearchResult and a PartDetailsReturn passed as intent extras. onCreate binds the summary,
 * builds the three tabs, and then bindTabs fills each tab or shows its empty view. bindTabs
 * gathers the grouped extras for DetailsExtrasAdapter. Along the way, loadParametricDetails and
 * findDatasheetLink pull the part-details and datasheet links that the share menu, addToCart and
 * pdfIconClicked use. refreshFromServer and a() start web-service calls through caller objects,
 * while refresh and notifyFailure re-bind the summary and notify the adapters.
 */
package com.zalnezo.android.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.zalnezo.android.R;
import com.zalnezo.android.account.AccountActivity;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.FilterKeyUtil;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.images.ImageLoader;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partDetail.PricingResult;
import com.zalnezo.cloud.mws.dto.partDetail.RelatedResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class PartDetailsActivity extends BaseActivity
{
	PartDetailsReturn partDetailsReturn;
	RelatedProductsAdapter recommendedAdapter;
	PriceRowAdapter pricingAdapter;
	DetailsExtrasAdapter extrasAdapter;
	PartSearchResult partSearchResult;
	PartRowViews summaryViews;
	private View recommendedHeader;
	private ListView recommendedList;
	private ExpandableListView extrasList;
	/**
	 * Sent as the first parameter of both the part-details and the alert-source calls.
	 */
	String partId;

	// This variable is used to hold the display order of the part.
	// displayOrder = Cart index + 1.
	private int displayOrder;

	/**
	 * Set by loadParametricDetails and null until then. addToCart does nothing while it is null,
	 * and the share text omits the link while it is blank.
	 */
	String partDetailsLink = null;
	String datasheetLink = null;
	List<KeyValuePair> parametricDetails = new ArrayList<KeyValuePair>();

	// Shows the login view; a() runs after a login, cancelLogin() on cancel.
	static void showLoginFragment(PartDetailsActivity activity)
	{
		try
		{
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// The callbacks are found by reflection by name, so renaming a() or cancelLogin()
			// makes getMethod throw. That exception is only printed, and no login view is added.
			transaction.add(activity.getLoginView(activity, PartDetailsActivity.class.getMethod("a"), new Object[0],
				activity, PartDetailsActivity.class.getMethod("cancelLogin"), new Object[0]), "login");
			// Allows the commit even after the activity has saved its state. The fragment may then
			// be missing after a restore.
			transaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Clears the adapters and binds the summary and tabs again.
	static void reloadDetails(PartDetailsActivity activity)
	{
		// Clears the old rows before bindTabs creates new adapters. bindTabs needs
		// partDetailsReturn to be non-null.
		if (activity.recommendedAdapter != null)
		{
			activity.recommendedAdapter.clearResultList();
			activity.recommendedAdapter.notifyDataSetChanged();
		}

		if (activity.pricingAdapter != null)
		{
			activity.pricingAdapter.clearResultList();
			activity.pricingAdapter.notifyDataSetChanged();
		}

		if (activity.extrasAdapter != null)
		{
			// The extras adapter is only notified, because bindTabs replaces it when the details
			// tab has content.
			activity.extrasAdapter.notifyDataSetChanged();
		}

		activity.bindSummary();
		activity.bindTabs();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();

		partId = intent.getStringExtra("partId");
		partSearchResult = (PartSearchResult) intent.getSerializableExtra("partResult");
		partDetailsReturn = (PartDetailsReturn) intent.getSerializableExtra("details");
		// +1 since cart index begins with 0 and display order with 1.
		displayOrder = intent.getIntExtra("partOrder", 1) + 1;

		boolean validData = true;

		// Without a search result there is nothing to draw. The error dialog is shown and the rest
		// of the setup is skipped.
		if (partSearchResult == null)
		{
			Logger.log("part details", "part result is null in part details activity");
			validData = false;
			AlertDialogHelper.showErrorDialog(this, "Error", "Could not get details !");
		}

		if (!validData)
		{
			return;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_details);
		ImageLoader.addNotifiable(this);

		bindSummary();
		TabHost tHost = (TabHost) this.findViewById(R.id.tabhost);
		// A TabHost found with findViewById must have setup() called before tabs are added.
		tHost.setup();

		// Create 3 tabs
		TabHost.TabSpec spec;
		spec = tHost.newTabSpec("PRICING_tag");
		spec.setContent(R.id.pricingTab);
		spec.setIndicator("PRICING");
		tHost.addTab(spec);

		spec = tHost.newTabSpec("DETAILS_tag");
		spec.setContent(R.id.parametricTab);
		spec.setIndicator("DETAILS");
		tHost.addTab(spec);

		spec = tHost.newTabSpec("RELATED_tag");
		spec.setContent(R.id.relatedTab);
		spec.setIndicator("RELATED");
		tHost.addTab(spec);

		// To set the font and text size of all tabs in the tab host
		TabWidget tabWidget = (TabWidget) tHost.findViewById(android.R.id.tabs);

		// The bound 3 matches the three tabs added above and must change with them.
		for (int i = 0; i < 3; i++)
		{
			View tabView = tabWidget.getChildTabViewAt(i);
			TextView textView = (TextView) tabView.findViewById(android.R.id.title);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.blackTab));
			textView.setTypeface(Constants.boldTypeface);
		}

		tHost.setCurrentTabByTag("DETAILS_tag");

		// Without a details response, all three tabs show their empty views.
		if (partDetailsReturn != null)
		{
			bindTabs();
		}
		else
		{
			findViewById(R.id.emptyParametricTab).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyRelatedTab).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyPriceTab).setVisibility(View.VISIBLE);

			Logger.log("details", "details = null");
		}
	}

	@SuppressWarnings("unchecked")
	private void loadParametricDetails()
	{
		// When the response has no details result, the previous parametricDetails list is kept,
		// which at first is the empty initial list.
		if (this.partDetailsReturn.getDetailsResult() != null)
		{
			Map<String, String> details = this.partDetailsReturn.getDetailsResult().getDetails();

			// Build the parametricDetails but omit the empty key value pairs.
			if (details != null)
			{
				this.parametricDetails = new ArrayList<KeyValuePair>();

				// Rows follow FilterKeyUtil.sortedKeys order, and the leading digits are stripped
				// from each key for display.
				for (String key : FilterKeyUtil.sortedKeys(details))
				{
					String value = details.get(key);

					if (!StringUtils.isBlank(key) && !StringUtils.isBlank(value))
					{
						this.parametricDetails.add(new KeyValuePair(FilterKeyUtil.stripLeadingDigits(key), details.get(key)));
					}
				}
			}
			else
			{
				this.parametricDetails = new ArrayList<KeyValuePair>();
			}
		}

		// Moves the part-details link out of the rows into partDetailsLink so it is not shown as a
		// parameter. The match is made on the key after its digits were stripped.
		for (int i = 0; i < this.parametricDetails.size(); i++)
		{
			KeyValuePair kvp = this.parametricDetails.get(i);

			if (kvp != null && "-partDetailsLink".equalsIgnoreCase(kvp.getKey()))
			{
				this.partDetailsLink = kvp.getValue();
				this.parametricDetails.remove(i);
			}
		}
	}

	private void findDatasheetLink()
	{
		// The datasheet entry stays in the list so the adapter draws it as the PDF row. If several
		// entries match, the last one wins.
		for (int i = 0; i < this.parametricDetails.size(); i++)
		{
			KeyValuePair kvp = this.parametricDetails.get(i);

			if (kvp != null && "datasheetKey".equalsIgnoreCase(kvp.getKey()))
			{
				this.datasheetLink = kvp.getValue();
			}
		}
	}

	final void bindSummary()
	{
		// Views are looked up again on every call, so the summary can be re-bound at any time.
		ViewGroup summary = (ViewGroup) findViewById(R.id.summary);
		summary.setVisibility(View.VISIBLE);
		summary.setPadding(0, 10, 0, 10);
		summaryViews = new PartRowViews();
		summaryViews.partNameView = (TextView) summary.findViewById(R.id.partNameView);
		summaryViews.manNameView = (TextView) summary.findViewById(R.id.manNameView);
		summaryViews.descView = (TextView) summary.findViewById(R.id.descView);
		summaryViews.priceView = (TextView) summary.findViewById(R.id.priceView);
		summaryViews.availabilityView = (TextView) summary.findViewById(R.id.availabilityView);
		summaryViews.cnRohsView = (ImageView) summary.findViewById(R.id.cnROHSView);
		summaryViews.euRohsView = (ImageView) summary.findViewById(R.id.euROHSView);
		summaryViews.smallImageView = (ImageView) summary.findViewById(R.id.smallImage);
		summaryViews.imageLoadingBar = (ProgressBar) summary.findViewById(R.id.imageLoadingBar);
		// The summary is drawn from the result returned by Util.clonePartSearchResult with price
		// and availability cleared, so it shows neither of them.
		PartSearchResult toDraw = Util.clonePartSearchResult(partSearchResult);
		// clear price and availability for the summary
		toDraw.setAvailableMsg(null);
		toDraw.setAvailableQty(null);
		toDraw.setPrice(null);
		Util.drawPart(summaryViews, toDraw, this);
		summaryViews.descView.setMaxLines(10);
	}

	final void bindTabs()
	{
		PricingResult pricingResult = partDetailsReturn.getPricingResult();
		// The pricing tab counts as empty when the result, its price map, or every entry of that
		// map is missing.
		boolean priceMapEmpty = pricingResult == null ? true : pricingResult.getPriceMap() == null ? true : pricingResult.getPriceMap().size() == 0;

		if (priceMapEmpty)
		{
			findViewById(R.id.emptyPriceTab).setVisibility(View.VISIBLE);
		}
		else
		{
			ListView pricingList = (ListView) findViewById(R.id.pricingListView);

			if (partDetailsReturn.getPricingResult() != null)
			{
				if (partDetailsReturn.getPricingResult().getPriceMap() != null)
				{
					// An add-to-cart status of "1" hides the add-to-cart button.
					if ("1".equals(partDetailsReturn.getPricingResult().getAddToCartStatus()))
					{
						findViewById(R.id.addToCartBtn).setVisibility(View.GONE);
					}
					pricingAdapter = new PriceRowAdapter(this);
					pricingList.setAdapter(pricingAdapter);
					pricingAdapter.append(partDetailsReturn.getPricingResult().getPriceMap());
				}
			}

			findViewById(R.id.emptyPriceTab).setVisibility(View.GONE);
		}

		// Load the parametric, reference designs, videos and training tab.
		// If the details (parametric) and other sections are empty then
		// the empty view of the Details Tab is shown
		if (EmptyResultChecks.isDetailsEmpty(this.partDetailsReturn.getDetailsResult())
			&& EmptyResultChecks.isReferenceDesignEmpty(this.partDetailsReturn.getReferenceDesignResult())
			&& EmptyResultChecks.isTrainingEventsEmpty(this.partDetailsReturn.getTrainingEventsResult())
			&& EmptyResultChecks.isVideosEmpty(this.partDetailsReturn.getVideosResult()))
		{
			findViewById(R.id.emptyParametricTab).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.emptyParametricTab).setVisibility(View.GONE);
			this.extrasList = (ExpandableListView) findViewById(R.id.partDetailsExtrasList);
			// The LinkedHashMap keeps insertion order, so the groups appear as reference designs,
			// videos, training and then parametric.
			Map<String, List<KeyValuePair>> extrasDetailsData = new LinkedHashMap<String, List<KeyValuePair>>();
			List<KeyValuePair> referenceDesignKVP = this.partDetailsReturn.getReferenceDesignResult().getReferenceDesigns();
			List<KeyValuePair> videosKVP = this.partDetailsReturn.getVideosResult().getVidoes();
			List<KeyValuePair> trainingEventsKVP = this.partDetailsReturn.getTrainingEventsResult().getTrainingEvents();

			// Only add if there is content.
			if (!EmptyResultChecks.isReferenceDesignEmpty(this.partDetailsReturn.getReferenceDesignResult()))
			{
				extrasDetailsData.put(getResources().getString(R.string.ref_design_title_text), referenceDesignKVP);
			}

			if (!EmptyResultChecks.isVideosEmpty(this.partDetailsReturn.getVideosResult()))
			{
				extrasDetailsData.put(getResources().getString(R.string.videos_title_text), videosKVP);
			}

			if (!EmptyResultChecks.isTrainingEventsEmpty(this.partDetailsReturn.getTrainingEventsResult()))
			{
				extrasDetailsData.put(getResources().getString(R.string.training_title_text), trainingEventsKVP);
			}

			// This must run before the parametric group is put, because the map holds the
			// parametricDetails list built here.
			loadParametricDetails();
			findDatasheetLink();

			// A details map that holds only the part-details link adds no parametric group.
			if (!EmptyResultChecks.isDetailsEmpty(this.partDetailsReturn.getDetailsResult()))
			{
				extrasDetailsData.put(getResources().getString(R.string.parametric_title_text), this.parametricDetails);
			}

			this.extrasAdapter = new DetailsExtrasAdapter(this, extrasDetailsData);
			this.extrasList.setAdapter(extrasAdapter);
			int count = extrasAdapter.getGroupCount();
			// The last group, which is the parametric one when present, opens expanded. For
			// example, reference designs plus parametric give a count of 2 and expand index 1.
			int lastGroupIndex = count - 1;
			extrasList.expandGroup(lastGroupIndex, true);
			this.extrasList.smoothScrollToPosition(0);
			this.extrasList.setOnChildClickListener(new ChildClickListener(this));
		}

		// Load the related parts tab.
		RelatedResult relatedResult = partDetailsReturn.getRelatedResult();
		// The related tab is empty only when the result is null, or when both its recommendations
		// and its related lists are null or empty.
		boolean relatedPartsEmpty = relatedResult == null ? true : (EmptyResultChecks.isRelatedEmpty(relatedResult) && (relatedResult.getRelated() == null ? true
				: relatedResult.getRelated().size() == 0));

		if (relatedPartsEmpty)
		{
			findViewById(R.id.emptyRelatedTab).setVisibility(View.VISIBLE);
		}
		else
		{
			bindRelated();
			findViewById(R.id.emptyRelatedTab).setVisibility(View.GONE);
		}
	}

	private void bindRelated()
	{
		List<PartSearchResult> recommendations = partDetailsReturn.getRelatedResult().getRecommendations();
		List<PartSearchResult> related = partDetailsReturn.getRelatedResult().getRelated();

		// A null or empty recommendations list is replaced by a new list before the placeholder is
		// appended.
		if (EmptyResultChecks.isRelatedEmpty(partDetailsReturn.getRelatedResult()))
		{
			recommendations = new ArrayList<PartSearchResult>();
		}

		// Runs exactly once and appends one EmptyPartResult. For example, two recommendations give
		// a size of 3, which shows the label, while none gives a size of 1, which hides it.
		for (int i = 0; i <= 0; i++)
		{
			recommendations.add(new EmptyPartResult(this));
		}

		if (recommendedHeader == null)
		{
			recommendedHeader = getLayoutInflater().inflate(R.layout.recommended_list_header, null, false);
		}

		if (recommendations.size() > 1)
		{
			TextView replacementsLabel = (TextView) recommendedHeader.findViewById(R.id.replacementsLabel);
			replacementsLabel.setText("Replacements & Crosses");
			replacementsLabel.setTypeface(Constants.boldTypeface);
			replacementsLabel.setVisibility(View.VISIBLE);
		}

		if (recommendations.size() > 0)
		{
			recommendedList = (ListView) findViewById(R.id.RecommendedList);
			// The header is added only once. A later bind finds it among the list's headers and
			// skips it, and addHeaderView comes before setAdapter as older Android versions require.
			if (recommendedList.getHeaderViewsCount() == 0)
			{
				recommendedList.addHeaderView(recommendedHeader, null, false);
			}

			// The adapter and the click listener both receive the related list, while the
			// recommendations are set as the result list.
			recommendedAdapter = new RelatedProductsAdapter(this, related);
			recommendedAdapter.setResultList(recommendations);
			recommendedList.setAdapter(recommendedAdapter);
			recommendedList.setOnItemClickListener(new PartResultClickListener(this, related));
		}
	}

	@Override
	public void notifyFailure(String notifyAboutWhat)
	{
		// Does the same work as refresh(): it re-binds the summary and redraws any adapters that
		// exist.
		bindSummary();

		if (recommendedAdapter != null)
		{
			recommendedAdapter.notifyDataSetChanged();
		}

		if (pricingAdapter != null)
		{
			pricingAdapter.notifyDataSetChanged();
		}

		if (this.extrasAdapter != null)
		{
			this.extrasAdapter.notifyDataSetChanged();
		}
	}

	public void a()
	{
		@SuppressWarnings("serial")
		JsonWSCaller<AlertReturn> wsCaller = new AlertReturnCaller(this, this, AlertReturn.class, "getAlertSources");

		showLoadingDialog();
		List<Object> alertSourceParams = new ArrayList<Object>();
		alertSourceParams.add(partId);
		wsCaller.setParams(alertSourceParams);
		wsCaller.execute(this);
	}

	@Override
	public void refresh()
	{
		bindSummary();

		if (recommendedAdapter != null)
		{
			recommendedAdapter.notifyDataSetChanged();
		}

		if (pricingAdapter != null)
		{
			pricingAdapter.notifyDataSetChanged();
		}

		if (this.extrasAdapter != null)
		{
			this.extrasAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshFromServer()
	{
		showLoadingDialog();
		@SuppressWarnings("serial")
		JsonWSCaller<PartDetailsReturn> wsCaller = new PartDetailsCaller(this, this, PartDetailsReturn.class, "getPartDetails");
		List<Object> partDetailsParams = new ArrayList<Object>();
		partDetailsParams.add(partId);
		// The parameter order is the part id followed by the client info.
		partDetailsParams.add(ClientInfo.getClientInfo(this));
		wsCaller.setParams(partDetailsParams);
		wsCaller.execute(this);
	}

	@Override
	public ActionBar setupActionBar()
	{
		ActionBar actionBar = super.setupActionBar();
		// For example, displayOrder 2 gives "Part #2: " followed by the part number. This needs
		// partSearchResult to be non-null.
		actionBar.setTitle("Part #" + displayOrder + ": " + partSearchResult.getPartNumber());
		actionBar.setDisplayHomeAsUpEnabled(true);
		return actionBar;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.part_details, menu);

		ShareActionProvider provider = (ShareActionProvider) menu.findItem(R.id.sendEmail).getActionProvider();
		String partNoAndManName = partSearchResult.getPartNumber() + " for " + partSearchResult.getManName();
		// The share text is HTML that starts with a line break. The link is added only when
		// partDetailsLink is not blank.
		String urlLink = "<br/>";

		// If partDetailsLink is present, add as a href tag
		if (!StringUtils.isBlank(this.partDetailsLink))
		{
			urlLink = urlLink + "<A href=\"" + this.partDetailsLink + "\">" + this.partDetailsLink + "</A>";
		}

		Logger.debug("URI", "URI   :: " + partSearchResult.getSmallImage());
		Logger.debug("URI URL", "URI URL   :: " + this.partDetailsLink);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type targets email apps, and Html.fromHtml turns the markup into
		// styled text.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, partNoAndManName);
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(urlLink));
		provider.setShareIntent(sendIntent);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
			case R.id.setupAlertItem:
				a();

				break;
			case R.id.accountItem:

				// Opens the account screen when a sync is pending, and otherwise asks the user to
				// log in, with doAfterLogin named as the callback.
				if (mainApplication.isPendingSync())
				{
					startActivity(new Intent(getSupportActionBarContext(), AccountActivity.class));
				}
				else
				{
					showLogIn(this, "doAfterLogin");
				}

				break;
			case R.id.notificationsItem:
				Util.showNotificationsForLoggedInOrWelcome(PartDetailsActivity.this, 0, "", "showNotifications", "cancelLogin");

				break;
			case android.R.id.home:
				this.onBackPressed();
				return true;
		}

		// Every item is reported as handled, including unknown ones.
		return true;
	}

	@Override
	public void cancelLogin()
	{
		hideLoadingDialog();
		mainApplication.setSessionActive(false);
	}

	public void addToCart(View view)
	{
		// Opens the part-details link in a viewer app, and does nothing while the link is unset.
		if (this.partDetailsLink != null)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.partDetailsLink)));
		}
	}

	public void pdfIconClicked(View view)
	{
		// Opens the link that findDatasheetLink stored, and does nothing while it is null.
		if (this.datasheetLink != null)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.datasheetLink)));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Logger.log(this.getClass().getSimpleName(), "onConfigurationChanged");
	}
}
