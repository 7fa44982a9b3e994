package com.zalnezo.android.alert;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps at least one source checked. When a click leaves none checked, all are checked again, and
 * checking the first row checks every row.
 */
final class SourceItemClickListener implements AdapterView.OnItemClickListener {

    final AlertDetailDialog dialog;
    final int position;

    SourceItemClickListener(final AlertDetailDialog alertDetailDialog) {
        this.dialog = alertDetailDialog;
        this.position = 0;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int numOfSelectedItems = 0;
        SparseBooleanArray array = dialog.sourcesListView.getCheckedItemPositions();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.valueAt(i)) {
                    numOfSelectedItems++;
                }
            }
        }

        // if not selected, do this
        if (array == null || !array.get(position)) {
            // Re-checking everything keeps a request from going out with an empty source list.
            if (numOfSelectedItems == 0) { // while deselecting, if there are no items selected, we set everything as checked anyway
                dialog.checkAllSources();
            }
        } else if (position == 0) { // check all whenever the first item is checked
            dialog.checkAllSources();
        }
    }
}
