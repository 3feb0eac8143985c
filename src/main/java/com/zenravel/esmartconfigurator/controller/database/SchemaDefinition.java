/*
 * Holds what UpgradableSchema collects for one table: its name, the column definition text, the
 * seed rows and the update rules.
 */
package com.zenravel.esmartconfigurator.controller.database;

import android.content.ContentValues;

import com.zenravel.esmartconfigurator.controller.database.updateRules.IUpdateRule;

import java.util.ArrayList;

class SchemaDefinition {

    private String tableName;
    private String createDefinition;
    /**
     * Both lists are created on the first add, so their getters return null for a table with no
     * rows or no rules.
     */
    private ArrayList<ContentValues> rowValues;
    private ArrayList<IUpdateRule> updateRules;

    SchemaDefinition(String tableName) {
        this.tableName = tableName;
    }

    void addRow(ContentValues row) {
        if (this.rowValues == null) {
            this.rowValues = new ArrayList<>();
        }

        // The row is stored by reference, and UpgradableSchema fills its fields after adding it.
        this.rowValues.add(row);
    }

    public String getCreateDefinition() {
        return createDefinition;
    }

    public ArrayList<ContentValues> getRowValues() {
        return rowValues;
    }

    public String getTableName() {
        return tableName;
    }

    public ArrayList<IUpdateRule> getUpdateRules() {
        return updateRules;
    }

    void putUpdateRule(IUpdateRule rule) {
        if (this.updateRules == null) {
            this.updateRules = new ArrayList<>();
        }

        this.updateRules.add(rule);
    }

    public void setCreateDefinition(String createDefinition) {
        this.createDefinition = createDefinition;
    }

}
