/*
 * Holds the sql attribute's text, with every [NOW] token replaced by the current time in epoch
 * milliseconds.
 */
package com.zenravel.libesmartvirtualcard.controller.xml;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class SqlStatement implements XmlElement {

    public String sql;

    public SqlStatement(Attributes attributes) {
        sql = attributes.getValue("sql");

        // All occurrences receive the same value, taken once.
        sql = sql.replace("[NOW]", Long.toString(Calendar.getInstance().getTimeInMillis()));

        Pattern processPattern =
                Pattern.compile("\\s*[,]?\\s*\\[BASE64\\s*(\\w+)\\]\\s*");

        Matcher matcher = processPattern.matcher(sql);
        if (matcher.find()) {
            matcher.group(1);
        }
    }

    public String getSql() {
        return sql;
    }

}
