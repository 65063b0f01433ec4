/*
 * Shows the sensor entries of a Status as table rows. setStatus clears the old rows, then adds one
 * inflated row for each entry that has a non-blank name and a value free of placeholder markers.
 * Each entry is a list whose first two items are the name and the value, and hasRows reports
 * whether any row was added.
 */
package com.dratenia.mobile.fleet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Status;

import java.util.List;

public class SensorsStatusesLayout extends TableLayout {

    /**
     * A value that contains either substring anywhere, such as "12*" or "---", counts as unset,
     * and its row is skipped.
     */
    public static final String[] placeholders = new String[]{"---", "*"};
    private Status status;

    public SensorsStatusesLayout(Context context) {
        super(context);
    }

    public SensorsStatusesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasText(String value) {
        return !TextUtils.isEmpty(value);
    }

    private boolean isRowValid(List<String> statusRow) {
        return hasText(getRowName(statusRow)) && isValueSet(getRowValue(statusRow));
    }

    private void addRow(List<String> statusRow) {
        addView(createRow(statusRow));
    }

    private boolean isValueSet(String value) {
        return !TextUtils.isEmpty(value) && !containsPlaceholder(value);
    }

    private TableRow createRow(List<String> rowValues) {
        // Inflated with no parent, so the root's XML layout attributes are ignored and addView
        // attaches the row with default params.
        TableRow row = (TableRow) getInflater().inflate(R.layout.sensors_statuses_row_layout, null, false);
        row.setTag(rowValues);
        TextView rowName = (TextView) row.findViewById(R.id.name);
        TextView rowValue = (TextView) row.findViewById(R.id.value);
        rowName.setText(getRowName(rowValues) + ":");
        rowValue.setText(getRowValue(rowValues));
        return row;
    }

    private boolean containsPlaceholder(String value) {
        boolean contains = false;

        for (String placeholder : placeholders) {
            if (value.contains(placeholder)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    private String getRowName(List<String> row) {
        return row.get(0).trim();
    }

    /**
     * Entries need at least two items, or get(1) throws IndexOutOfBoundsException. Trimming makes
     * a value of only spaces count as unset.
     */
    private String getRowValue(List<String> row) {
        return row.get(1).trim();
    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    public void setStatus(Status status) {
        // Clearing first means each call replaces the rows instead of appending to them. A null
        // status throws at getSensors after the old rows are already gone.
        removeAllViews();
        this.status = status;

        for(List<String> row: this.status.getSensors()) {
            if(isRowValid(row)) {
                addRow(row);
            }
        }
    }

    public boolean hasRows() {
        return getChildCount() > 0;
    }
}
