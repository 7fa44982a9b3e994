/*
 * Builds the notification rows, wrapping each part row in a SelectableResultRow whose radio button
 * marks it during action mode. The radio buttons of rows on screen are kept in a static set shared
 * by every instance, and getCheckedResults, showRadioButtons and clearSelection act on that set.
 * Each button's tag is its row's result, which is how checked buttons map back to results.
 * selectedPosition, set by taps in action mode, decides which button is checked when a row is
 * drawn.
 */
package com.zalnezo.android.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.actionbarsherlock.view.ActionMode;
import com.zalnezo.android.R;
import com.zalnezo.android.partsearch.listviewadapter.PartSearchArrayAdapter;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.ViewHolderBase;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.TextView;

/**
 * PartSearchResult array adapter
 */
public final class NotificationsResultAdapter extends PartSearchArrayAdapter {
    /**
     * Set by the constructor and read by SelectableResultRow to decide whether a new radio button
     * starts visible. The most recently constructed adapter's activity is the one used.
     */
    static NotificationsActivity activity;

    // Radio buttons of the rows on screen
    static Set<RadioButton> radioButtons = new HashSet<RadioButton>();
    /**
     * -1 means no row is selected, since no list position is negative.
     */
    int selectedPosition = -1;
    static ActionMode actionMode;

    public NotificationsResultAdapter(Context context) {
        super(context);
        activity = (NotificationsActivity) context;
    }

    /**
     * Gets a list of the selected items
     * @return List of PartSearchResults
     */
    public static List<PartSearchResult> getCheckedResults() {
        // Only buttons in the set are scanned, so a row whose wrapper has been recycled is no
        // longer returned. The result order follows the set's iteration, not the list order.
        List<PartSearchResult> checkedResults = new ArrayList<PartSearchResult>();
        for (RadioButton v : radioButtons) {
            if (v.isChecked())
                checkedResults.add((PartSearchResult) v.getTag());
        }
        return checkedResults;
    }

    public static void showRadioButtons() {
        for (RadioButton v : radioButtons) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Both the stored position and the on-screen buttons are reset, so rows drawn later also
     * appear unchecked.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        for (RadioButton v : radioButtons) {
            if (v.isChecked())
                v.setChecked(false);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The row being replaced drops its radio button, so only the rows on screen are counted.
        if (convertView instanceof SelectableResultRow)
            radioButtons.remove(((SelectableResultRow) convertView).getRadioButton());

        PartSearchResult result = resultList.get(position);
        PartRowViews holder;

        // We are re-using the view if it isn't null
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            // A recycled SelectableResultRow sets no tag on itself, so it fails this check and a
            // fresh part row is inflated.
            holder = (PartRowViews) convertView.getTag();
        } else {
            // Set the layout only when we need a new view
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_notifications, parent, false);

            // Set the views (this is the SLOW operation)
            holder = new PartRowViews();
            holder.partNameView = (TextView) convertView.findViewById(R.id.partNameView);
            holder.manNameView = (TextView) convertView.findViewById(R.id.manNameView);
            holder.descView = (TextView) convertView.findViewById(R.id.descView);
            holder.priceView = (TextView) convertView.findViewById(R.id.priceView);
            holder.availabilityView = (TextView) convertView.findViewById(R.id.availabilityView);
            holder.cnRohsView = (ImageView) convertView.findViewById(R.id.cnROHSView);
            holder.euRohsView = (ImageView) convertView.findViewById(R.id.euROHSView);
            holder.smallImageView = (ImageView) convertView.findViewById(R.id.smallImage);

            // Adjust the layout params of the image
            holder.smallImageView.getLayoutParams().width = 50;
            // Each newly inflated row gets its image forced to 50 by 50 pixels.
            holder.smallImageView.getLayoutParams().height = 50;

            holder.imageLoadingBar = (ProgressBar) convertView.findViewById(R.id.imageLoadingBar);

            // prepareView runs only on newly inflated rows, giving them list layout params and 6
            // pixels of vertical padding.
            prepareView(convertView, result);
            convertView.setTag(holder);
        }

        // Max lines zoom
        if (PartAlertHelper.isMaxLinesDescription(result)) {
            // Descriptions flagged by PartAlertHelper get up to 10 lines; other rows keep the
            // layout's limit.
            holder.descView.setMaxLines(10);
        }

        // Load the images
        draw(holder, result);

        // A new wrapper is built on every call. Its radio button is tagged with this row's result,
        // which getCheckedResults later returns.
        SelectableResultRow row = new SelectableResultRow(context, getItem(position));

        RadioButton radioButton = row.getRadioButton();
        // Adding the button to the static set registers it for the selection calls while its row
        // is on screen.
        radioButtons.add(radioButton);
        if (selectedPosition == position) {
            radioButton.setChecked(true);
        }
        else {
            radioButton.setChecked(false);
        }
        // The part row is added after the radio button, so in the horizontal wrapper the button
        // sits to its left.
        row.addView(convertView);
        return row;
    }

    @Override
    protected final void prepareView(View view, PartSearchResult result) {
        // A null view or result leaves the view untouched.
        if (view != null && result != null) {
            view.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            view.setPadding(0, 6, 0, 6);
        }
    }
}
