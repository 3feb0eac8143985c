/*
 * Takes SQL text from an XML element's "sql" attribute, replacing every "[NOW]" with the current
 * epoch time in milliseconds at construction.
 */
package com.zenravel.esmartconfigurator.controller.database.updateRules;

import java.util.Calendar;

import org.xml.sax.Attributes;

public class RawSqlRule implements IUpdateRule {

    private String sql;
    public String getSql() { return sql; };

    public RawSqlRule(Attributes attributes) {

        sql = attributes.getValue("sql");
        sql = sql.replace("[NOW]", Long.toString(Calendar.getInstance().getTimeInMillis()));
    }
}
