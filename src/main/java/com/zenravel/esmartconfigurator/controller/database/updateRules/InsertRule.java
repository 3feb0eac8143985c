/*
 * Holds the column values for one row to insert, keeping the ContentValues reference it was given.
 */
package com.zenravel.esmartconfigurator.controller.database.updateRules;

import android.content.ContentValues;

public class InsertRule implements IUpdateRule {

    private ContentValues rowValues;
    public ContentValues getRowValues() { return rowValues; }

    public InsertRule(ContentValues values) {
        rowValues = values;
    }
}
