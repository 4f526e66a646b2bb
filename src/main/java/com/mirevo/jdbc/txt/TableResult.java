/*
 * Pairs the list of RecordResult rows read from one file with the date format their getDate calls
 * parse with.
 */
package com.mirevo.jdbc.txt;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class TableResult {
    Vector      records;

            SimpleDateFormat format;

    public TableResult(Vector records, SimpleDateFormat format) {
        this.records    = records;
        this.format = format;
    }

    public Vector getRecords() {
        return records;
    }
}
