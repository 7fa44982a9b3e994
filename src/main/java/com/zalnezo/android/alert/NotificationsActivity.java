/*
 * Shows the user's alert notifications as a paged list of part rows. onCreate takes the first page
 * from the application's AlertReturn, converts each notification with toSearchResults and hands
 * the rows to NotificationsResultAdapter. Further pages come from fetchNotifications, keyed by
 * pageNumber and guarded by the refreshing flag, while updateFooter shows a progress footer as
 * long as more remain. Tapping a row searches for the part with searchPartAt, and fetchPartDetails
 * loads its details. The edit menu item starts an action mode for selecting rows, and
 * buildShareIntent renders a row to a PNG for sharing.
 */
package com.zalnezo.android.alert;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.account.AccountActivity;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.images.ImageLoader;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.android.util.paging.PageCalcHelper;
import com.zalnezo.cloud.mws.dto.alert.AlertNotification;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchReturn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class NotificationsActivity extends BaseActivity {

    static String TAG = NotificationsActivity.class.getSimpleName();
    private ListView listView;
    private List<AlertNotification> notifications;
    NotificationsResultAdapter adapter;
    /**
     * Total the server reports, which can be more than the rows loaded so far; the footer logic
     * compares the two.
     */
    int notificationsCount;
    int pageNumber;
    private View footerView;
    /**
     * True while a page request is running; stopProcessing clears it.
     */
    boolean refreshing = false;
    private MenuItem editMenuItem;
    ActionMode actionMode;
    ShareActionProvider shareActionProvider;


    /**
     * Renders a notification row off screen to a bitmap, writes it as notif.png to the app's files
     * directory, and returns a send intent with that file, a subject and an HTML body.
     */
    @SuppressWarnings({"unused", "RedundantCast"})
    Intent buildShareIntent(PartSearchResult partSearchResult) {
        String subject = "Alert for " + partSearchResult.getPartNumber() + " by " + partSearchResult.getManName();
        String bodyText = "<br/>" + subject;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // The wrapper gets the full screen size in pixels as its layout size.
        float width = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
        float height = App.getAppContext().getResources().getDisplayMetrics().heightPixels;
        float padding = 10.0f;

        LinearLayout rowWrapper = new LinearLayout(this);
        rowWrapper.setLayoutParams(new android.widget.LinearLayout.LayoutParams((int) width, (int) height));

        LayoutInflater inflater = getLayoutInflater();
        // With a root given, inflate attaches the row to rowWrapper and returns rowWrapper itself,
        // so the padding and background below apply to the wrapper and findViewById searches
        // inside it.
        ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.row_notifications, rowWrapper);

        rowView.setVisibility(View.VISIBLE);
        rowView.setPadding(0, (int) padding, 0, (int) padding);
        rowView.setBackgroundColor(getResources().getColor(R.color.white));

        // set max description lines
        if (PartAlertHelper.isMaxLinesDescription(partSearchResult))
            ((TextView) rowView.findViewById(R.id.descView)).setMaxLines(10);

        // fill the row views with the part
        PartRowViews partRowViews = new PartRowViews();
        partRowViews.partNameView = (TextView) rowView.findViewById(R.id.partNameView);
        partRowViews.manNameView = (TextView) rowView.findViewById(R.id.manNameView);
        partRowViews.descView = (TextView) rowView.findViewById(R.id.descView);
        partRowViews.priceView = (TextView) rowView.findViewById(R.id.priceView);
        partRowViews.availabilityView = (TextView) rowView.findViewById(R.id.availabilityView);
        partRowViews.cnRohsView = (ImageView) rowView.findViewById(R.id.cnROHSView);
        partRowViews.euRohsView = (ImageView) rowView.findViewById(R.id.euROHSView);
        partRowViews.smallImageView = (ImageView) rowView.findViewById(R.id.smallImage);
        partRowViews.imageLoadingBar = (ProgressBar) rowView.findViewById(R.id.imageLoadingBar);

        Util.drawPart(partRowViews, partSearchResult, this);

        // 1. create a bitmap from layout
        rowWrapper.buildDrawingCache();
        // Measuring with UNSPECIFIED lets the wrapper take its natural size. The view is laid out
        // before the cache is built, and the cache is copied with createBitmap before caching is
        // turned off, which drops the cached bitmap.
        rowWrapper.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rowWrapper.measure(widthMeasureSpec, heightMeasureSpec);
        rowWrapper.layout(0, 0, rowWrapper.getMeasuredWidth(), rowWrapper.getMeasuredHeight());
        rowWrapper.buildDrawingCache(true);
        Bitmap bmp = Bitmap.createBitmap(rowWrapper.getDrawingCache());
        rowWrapper.setDrawingCacheEnabled(false);

        // 2. compress the bitmap to PNG bytes
        byte[] byteArray = new byte[0];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // If compression fails, byteArray stays empty and an empty file is still written and
        // attached.
        if (compressed) {
            byteArray = bytes.toByteArray();
        }

        shareIntent.setType("text/html");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));

        /* Attach image */
        try {
            // The same file name is overwritten on each call.
            FileOutputStream outputStream = this.openFileOutput("notif.png", Context.MODE_WORLD_READABLE);
            outputStream.write(byteArray);
            outputStream.close();

            File file = getFileStreamPath("notif.png");
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (ActivityNotFoundException anf) {
            String title = this.getResources().getString(R.string.emailAppErrMsgTitle);
            String msg = this.getResources().getString(R.string.emailAppErrMsg);
            AlertDialogHelper.showErrorDialog(this, title, msg);
            Logger.error(this.getClass().getName(), anf.getMessage());
        } catch (IOException e) {
            // On a write error only the stack trace is printed, and the intent is returned without
            // an attachment.
            e.printStackTrace();
        }
        return shareIntent;
    }

    /**
     * Copies notification fields into search-result fields so the part row layout can show them:
     * notification id into partId, summary into description, action date into price, feature name
     * into smallImage, and part id into partDetailsLink. PartAlertHelper and searchPartAt read
     * those fields back with these meanings.
     */
    @SuppressWarnings("WeakerAccess")
    static List<PartSearchResult> toSearchResults(List<AlertNotification> notifs) {
        List<PartSearchResult> searchResults = new ArrayList<PartSearchResult>();
        for (AlertNotification alert : notifs) {
            PartSearchResult partSearchResult = new PartSearchResult();
            partSearchResult.setPartId("" + alert.getNotificationId());
            partSearchResult.setPartNumber(alert.getPartNumber());
            partSearchResult.setManName(alert.getManName());
            partSearchResult.setDescription(alert.getSummary());
            partSearchResult.setPrice(alert.getActionDate());
            partSearchResult.setSmallImage(alert.getFeatureName());
            partSearchResult.setPartDetailsLink(alert.getPartId());
            searchResults.add(partSearchResult);
        }
        return searchResults;
    }

    /**
     * Sets refreshing before the request so that another page load is not started while it runs.
     * Parameters go in order: page number, empty string, client info.
     */
    final void fetchNotifications() {
        refreshing = true;
        JsonWSCaller<AlertReturn> caller = new NotificationsLoadCaller(this, this, AlertReturn.class, "getNotifications");
        List<Object> params = new ArrayList<>();
        params.add(pageNumber);
        params.add("");
        params.add(ClientInfo.getClientInfo(this));
        caller.setParams(params);
        caller.execute(this);
    }

    @SuppressWarnings("ConstantConditions")
    protected final void updateFooter() {
        if (notificationsCount < 5) {
            footerView.setVisibility(View.INVISIBLE);
        } else {
            if (listView.getFooterViewsCount() == 0) {
                footerView.setVisibility(View.VISIBLE);
            }
            footerView.findViewById(R.id.footerProgressBar).setVisibility(View.VISIBLE);
        }

        int itemsLoaded = PageCalcHelper.getToIndexFromPageNumber(pageNumber, notificationsCount);
        if (notificationsCount <= itemsLoaded) {
            footerView.findViewById(R.id.footerProgressBar).setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.findViewById(R.id.footerProgressBar).setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches for the part by its number, filtered to its manufacturer. Example: manufacturer
     * "Acme" gives the filter "manufacturer_seoExact":[Acme]. The details link and row position go
     * to PartLookupCaller for its result handling.
     */
    public final void searchPartAt(int position) {
        PartSearchResult result = adapter.getItem(position);
        Logger.debug("NOTEID", "PART ID :::: " + result.getPartDetailsLink());
        String partDetailsLink = result.getPartDetailsLink();
        String query = result.getPartNumber();
        String filters = "\"manufacturer_seoExact\":[" + result.getManName() + "]";

        JsonWSCaller<PartSearchReturn> caller = new PartLookupCaller(this, this, PartSearchReturn.class, "doPartSearch", partDetailsLink, position);
        Logger.info(NotificationsActivity.class.getSimpleName(), " json filters = " + filters);
        // The request reads these by position, so their order must stay the same.
        List<Object> params = new ArrayList<>();
        params.add(query);
        params.add(String.valueOf(1));
        params.add(String.valueOf(2));
        params.add("1");
        params.add(filters);
        params.add("");
        params.add(ClientInfo.getClientInfo(this));
        caller.setParams(params);
        caller.execute(this);
    }


    /**
     * Cancels pending image loads before asking for the part's details. The search result and
     * position travel with PartDetailsCaller to its result handling.
     */
    public final void fetchPartDetails(String partId, PartSearchResult partSearchResult, Integer position) {
        ImageLoader.cancelObsoleteTasks();
        JsonWSCaller<PartDetailsReturn> caller = new PartDetailsCaller(this, this, PartDetailsReturn.class, "getPartDetails", partId, partSearchResult, position);
        List<Object> params = new ArrayList<>();
        params.add(partId);
        params.add(ClientInfo.getClientInfo(this));
        caller.setParams(params);
        caller.execute(this);
    }

    /**
     * Ends the running page load, so the next scroll to the end may load another page.
     */
    final void stopProcessing() {
        refreshing = false;
    }

    /**
     * Leaves selection mode: taps open parts again.
     */
    final void clearSelections() {
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * Null when no selection mode is active; clearSelections resets it.
     */
    public final ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Runs when login is cancelled: drops the loading dialog and marks the session inactive.
     */
    @Override
    public void cancelLogin() {
        hideLoadingDialog();
        mainApplication.setSessionActive(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        listView = (ListView) findViewById(R.id.notificationsListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new NotificationsItemClickListener(this));

        TextView errorLabelTextView = (TextView) findViewById(R.id.notifErrorLabelTextView);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter, since older platform versions reject footers
        // added after the adapter is set. It stays hidden until updateFooter runs.
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);


        notifications = mainApplication.getAlertReturn().getAlertNotifications();
        // The count arrives as a string; a value that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        notificationsCount = Integer.valueOf(mainApplication.getAlertReturn().getNotificationsCount());
        adapter = new NotificationsResultAdapter(this);
        // With no notifications, only the error label is shown, and the list gets no adapter or
        // scroll listener.
        if (notifications.size() == 0) {
            listView.setVisibility(View.GONE);
            errorLabelTextView.setVisibility(View.VISIBLE);
        } else {
            updateFooter();
            List<PartSearchResult> searchResults = toSearchResults(notifications);
            adapter.append(searchResults);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new NotificationsScrollListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.notifications, menu);
        editMenuItem = menu.findItem(R.id.notificationsActionEdit);
        // The edit item is shown only while isPendingSync is true; refreshFromServer changes its
        // visibility later.
        if (!mainApplication.isPendingSync())
            editMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.notificationsActionEdit:
                // startActionMode can return null, so the radio buttons are shown only when
                // selection mode really started. Old choices are cleared first in either case.
                actionMode
                        = startActionMode(new NotificationsActionModeCallback(this));
                listView.clearChoices();
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                if (actionMode != null)
                    NotificationsResultAdapter.showRadioButtons();
                break;

            case R.id.accountItem:
                // Opens the account screen when isPendingSync is true; otherwise shows login with
                // the named callback "doAfterLogin".
                if (mainApplication.isPendingSync()) {
                    Intent intent = new Intent(this.getSupportActionBarContext(), AccountActivity.class);
                    startActivity(intent);
                } else {
                    showLogIn(this, "doAfterLogin");
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onResume() {
        // The pending-refresh flag is cleared before reloading, so one request triggers one
        // reload. The adapter is emptied and notifications are reloaded through Util, with
        // "showNotifications" and "cancelLogin" as the callback names.
        if (mainApplication.isPendingRefresh()) {
            mainApplication.setPendingRefresh(false);
            adapter.clear();
            Util.showNotificationsForLoggedInOrWelcome(this, 0, "", "showNotifications", "cancelLogin");
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void refresh() {
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void refreshFromServer() {
        // Anonymous users are sent up out of this screen. Other users get the list emptied and
        // reloaded from page 0.
        if (mainApplication.getUserProfile().getUserType().equals("AnonymousUser")) {
            NavUtils.navigateUpFromSameTask(this);
            editMenuItem.setVisible(false);
        } else {
            refreshing = true;
            adapter.clear();
            pageNumber = 0;
            fetchNotifications();
            adapter.notifyDataSetChanged();
            editMenuItem.setVisible(true);
        }
    }

    @Override
    public ActionBar setupActionBar() {
        ActionBar actionBar = super.setupActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.notifications_title_text);
        return actionBar;
    }
}
