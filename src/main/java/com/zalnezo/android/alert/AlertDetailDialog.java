/*
 * Lets the user set up one alert on a part through a dialog that shows the part's sources, all
 * checked at first, and, except for lead-time alerts, a direction spinner and a number field. The
 * setup button runs a(), which joins the checked source keys and sends a setAlertOnPart request
 * through SetAlertCaller. That caller reports back through applyResult, which sets the matching
 * alert flag on the parent PartAlertsDialogFragment and refreshes its options. State comes from
 * the arguments on first creation, and from the saved bundle and the target fragment after
 * recreation.
 */
package com.zalnezo.android.alert;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.Status;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class AlertDetailDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    BaseActivity activity;
    String tag = AlertDetailDialog.class.getSimpleName();
    String title;
    /**
     * Parent alerts dialog that supplies the part id and receives results. It is set by
     * newInstance, or taken from the target fragment after recreation.
     */
    PartAlertsDialogFragment callback;
    /**
     * Alert kind being set up. It chooses the visible controls, the label texts, the alert type
     * sent by a() and the flag applyResult changes. It is kept as a field, not an argument, so
     * after recreation it comes only from onSaveInstanceState.
     */
    AlertSelectedView selectedView;
    TextView changeDirectionTextView;
    String[] alertTypes;
    Spinner changeDirectionSpinner;
    EditText quantityEditText;
    /**
     * Set by onItemSelected: true only for spinner position 0. When true, a() sends the entered
     * number as the threshold instead of the quantity.
     */
    Boolean isIncrease = false;
    ListView sourcesListView;
    ImageView lineSeparator;
    TextView quantityLabel;
    Button setupButton;
    Button cancelButton;
    private AlertReturn alertReturn;
    /**
     * Parallel to sourceValues: list row i shows sourceValues.get(i) and stands for
     * sourceKeys.get(i), so both lists must keep the same order.
     */
    List<String> sourceKeys;
    List<String> sourceValues;
    String selectedSources = "";

    /**
     * alertTypes is indexed by the selected view's code in a().
     */
    public AlertDetailDialog() {
        // Must have a no-argument constructor
        alertTypes = Constants.notificationTypes;
    }

    // Hook to be called when saving state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // alertReturn, the title and the alert kind survive recreation; onCreateDialog reads them
        // back from this bundle when savedInstanceState is present.
        if (alertReturn != null)
            outState.putSerializable("alertReturn", alertReturn);
        outState.putString("title", title);
        outState.putSerializable("selectedView", selectedView);
    }

    /**
     * title is a string resource id, and -1 means no title (onCreateDialog then leaves title
     * null). Only title and alertReturn go into the arguments.
     */
    public static AlertDetailDialog newInstance(int title, PartAlertsDialogFragment alertsDialog,
                                                AlertReturn alertReturn, AlertSelectedView selectedView) {
        AlertDetailDialog alertDetailDialog = new AlertDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        bundle.putSerializable("alertReturn", alertReturn);
        alertDetailDialog.setArguments(bundle);
        alertDetailDialog.callback = alertsDialog;
        // The fragment manager restores the target after recreation, which onCreateDialog reads.
        alertDetailDialog.setTargetFragment(alertsDialog, 0);
        alertDetailDialog.selectedView = selectedView;
        return alertDetailDialog;
    }


    // submits the alert; looked up by name "a" for the login retry
    public void a() {
        // Both stay empty for lead-time alerts, which have no number field.
        String threshold = "";
        String quantity = "";
        // The alert type is picked by the selected view's code.
        String alertType = alertTypes[selectedView.getCode()];
        if (selectedView != AlertSelectedView.AlertSelectedViewLeadTime) {

            quantity = quantityEditText.getText().toString().trim();
            // Example: the user enters "100" with spinner position 0 chosen, so threshold is "100"
            // and quantity is "". With any other position, quantity is "100" and threshold is "".
            if (isIncrease) {
                threshold = quantity;
                quantity = "";
            }
        }

        String sources = "";

        // The checked-positions array can hold entries whose value is false for rows that were
        // unchecked, so the value is tested, not just the key.
        SparseBooleanArray sparseArray = sourcesListView.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            Boolean isChecked = sparseArray.valueAt(i);
            if (isChecked) {
                // Example: rows 0 and 2 checked with keys "A", "B", "C" gives "A|C"; the separator
                // goes only before the second and later keys.
                if (count > 0)
                    sources += "|";
                sources += sourceKeys.get(key);
                count++;
            }
        }
        selectedSources = sources;

        // Lead-time alerts are always sent; other kinds are sent only when a number was entered.
        // Otherwise nothing happens and the dialog stays open.
        if (selectedView == AlertSelectedView.AlertSelectedViewLeadTime
                || !StringUtils.isBlank(threshold) || !StringUtils.isBlank(quantity)) {
            JsonWSCaller<Status> caller = new SetAlertCaller(this, activity, Status.class, "setAlertOnPart");
            // SetAlertCaller hides this loading dialog in onPostExecute, whatever the outcome.
            activity.showLoadingDialog();

            // setAlertOnPart reads these by position: part id, sources, alert type, threshold,
            // quantity, client info.
            List<Object> params = new ArrayList<>();
            params.add(callback.getPartId());
            params.add(selectedSources);
            params.add(alertType);
            params.add(threshold);
            params.add(quantity);
            params.add(ClientInfo.getClientInfo(activity));
            caller.setParams(params);
            caller.execute(activity);
        }
    }

    /**
     * Maps the alert kind to the one matching setter on the parent dialog, then always calls
     * refreshOptions. It is called with false on failure or cancelled login and with true on
     * success.
     */
    protected final void applyResult(Boolean result) {
        if (selectedView == AlertSelectedView.AlertSelectedViewPricing) {
            callback.setPricingAlertEnabled(result);
        }
        if (selectedView == AlertSelectedView.AlertSelectedViewAvailability) {
            callback.setAvailabilityAlertEnabled(result);
        }

        if (selectedView == AlertSelectedView.AlertSelectedViewLeadTime) {
            callback.setLeadTimeAlertEnabled(result);
        }
        if (selectedView == AlertSelectedView.AlertSelectedViewMinOrderQty) {
            callback.setMinOrderQtyAlertEnabled(result);
        }
        callback.refreshOptions();
    }

    /**
     * Needs the adapter to be set already. It is used after setup in onCreateDialog and by
     * SourceItemClickListener.
     */
    final void checkAllSources() {
        //noinspection ConstantConditions
        for (int i = 0; i < sourcesListView.getAdapter().getCount(); i++) {
            sourcesListView.setItemChecked(i, true);
        }
    }

    // cancels the alert; looked up by name "c" when login is cancelled
    public void c() {
        // Called by reflection when the login started for a failed request is cancelled: the alert
        // is shown as off and the session is marked inactive.
        applyResult(false);
        activity.mainApplication.setSessionActive(false);
    }

    @Override
    public void onClick(View v) {
        // The tags "setup" and "cancel" come from the layout and are compared ignoring case; a
        // view without a String tag would fail the cast.
        if (( (String) v.getTag()).equalsIgnoreCase("setup")) {
            a();

        } else if (( (String) v.getTag()).equalsIgnoreCase("cancel")) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity's state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();

        Bundle args = getArguments();
        // On first creation, state comes from the arguments; after recreation it comes from the
        // saved bundle, and the alerts dialog from the target.
        if (savedInstanceState == null) {
            alertReturn = (AlertReturn) args.getSerializable("alertReturn");
            int titleResourceId = args.getInt("title");
            if (titleResourceId != -1) {
                title = activity.getResources().getString(titleResourceId);
            }
        } else {
            title = savedInstanceState.getString("title");
            selectedView = (AlertSelectedView) savedInstanceState.getSerializable("selectedView");
            callback = (PartAlertsDialogFragment) getTargetFragment();
            Serializable savedAlertReturn = savedInstanceState.getSerializable("alertReturn");
            if (savedAlertReturn == null) {
                Logger.error(tag, "alertReturn = null");
            } else {
                alertReturn = (AlertReturn) savedAlertReturn;
            }
        }

        // Rebuilt on every creation from the part sources in alertReturn, so list positions follow
        // their order.
        sourceKeys = new ArrayList<>();
        sourceValues = new ArrayList<>();
        for (KeyValuePair keyValuePair : alertReturn.getPartSources()) {
            sourceKeys.add(keyValuePair.getKey());
            sourceValues.add(keyValuePair.getValue());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        ViewGroup detailView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.part_alerts_detail);
        changeDirectionSpinner = (Spinner) detailView.findViewById(R.id.alertChangeDirectionSpinner);
        changeDirectionTextView = (TextView) detailView.findViewById(R.id.alertChangeDirectionTextView);
        quantityLabel = (TextView) detailView.findViewById(R.id.alertQuantityTextView);
        quantityEditText = (EditText) detailView.findViewById(R.id.quantityEditText);
        lineSeparator = (ImageView) detailView.findViewById(R.id.alertDetailsLineSeparatorimageView);
        sourcesListView = (ListView) detailView.findViewById(R.id.alertSourcesListView);
        cancelButton = (Button) detailView.findViewById(R.id.detailAlertCancelButton);
        setupButton = (Button) detailView.findViewById(R.id.detailAlertSetupButton);


        // Rows must not take focus, so that taps reach the list's item click and check handling.
        sourcesListView.setItemsCanFocus(false);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_multiple_choice,
                android.R.id.text1,
                sourceValues);
        sourcesListView.setAdapter(listAdapter);
        sourcesListView.setOnItemClickListener(new SourceItemClickListener(this));
        // Multiple-choice mode must be set before checkAllSources, so that every source starts
        // checked.
        sourcesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        checkAllSources();

        setupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Lead-time alerts hide the direction and number controls; a() then sends empty threshold
        // and quantity values.
        if (selectedView == AlertSelectedView.AlertSelectedViewLeadTime) {
            changeDirectionTextView.setVisibility(View.GONE);
            changeDirectionSpinner.setVisibility(View.GONE);
            quantityLabel.setVisibility(View.GONE);
            quantityEditText.setVisibility(View.GONE);
            lineSeparator.setVisibility(View.GONE);
        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                    R.array.alert_change_direction_strings, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            changeDirectionSpinner.setAdapter(adapter);
            changeDirectionSpinner.setOnItemSelectedListener(this);

            // The pricing text is the default, so any kind not matched below also gets it.
            int textStringResourceId = R.string.if_price_goes_text;
            if (selectedView == AlertSelectedView.AlertSelectedViewPricing)
                textStringResourceId = R.string.if_price_goes_text;
            else if (selectedView == AlertSelectedView.AlertSelectedViewAvailability)
                textStringResourceId = R.string.if_availability_goes_text;

            else if (selectedView == AlertSelectedView.AlertSelectedViewMinOrderQty)
                textStringResourceId = R.string.if_min_qty_goes_text;

            changeDirectionTextView.setText(activity.getResources().getString(textStringResourceId));

            // label shows the currency code for pricing, otherwise quantity
            if (selectedView == AlertSelectedView.AlertSelectedViewPricing)
                quantityLabel.setText(activity.mainApplication.getUserProfile().getCurrencyCode().toUpperCase(Locale.ENGLISH));
            else
                quantityLabel.setText(R.string.quantity);
        }
        builder.setView(detailView);
        return builder.create();
    }

    /**
     * Position 0 makes the alert fire on a rise, and any other position clears isIncrease; the
     * selected string is only logged.
     */
    @Override
    public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
        // get selected string of spinner
        if (position == 0) {
            isIncrease = true;
        } else {
            isIncrease = false;
        }

        String[] changeDirections = activity.getResources().getStringArray(R.array.alert_change_direction_strings);
        Logger.debug(AlertDetailDialog.class.getName(), "selected string=" + changeDirections[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
    }


}
