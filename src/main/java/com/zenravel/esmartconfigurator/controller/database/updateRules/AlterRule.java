/*
 * Turns an XML element's "columns" attribute into column changes for an alter rule.
 * Semicolon-separated entries each yield a name, a type, and an optional old name and default
 * value; entries that do not match are dropped.
 */
package com.zenravel.esmartconfigurator.controller.database.updateRules;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class AlterRule implements IUpdateRule {

    public class AlterColumnDescription {
        public String name;
        public String oldName;
        public String type;
        public String defaultValue;
    }

    private ArrayList<AlterColumnDescription> columns;
    public ArrayList<AlterColumnDescription> getColumns() { return columns; }

    public AlterRule(Attributes attributes) {
        parseColumns(attributes.getValue("columns"));
    }

    private void parseColumns(String value)
    {
        // A missing or empty attribute leaves columns null, so getColumns returns null rather than
        // an empty list.
        if ((value == null) || (value.equals("")))
            return;

        columns = new ArrayList<>();
        String[] columnsData = value.split(";");
        // Example: "age, INTEGER, years, 0" gives name age, type INTEGER, oldName years and
        // default 0, while "price,REAL" leaves oldName and default empty.
        Pattern pattern = Pattern.compile("\\s*(\\w+)\\s*,\\s*(\\w+)\\s*[,]?\\s*(\\w*)\\s*[,]?\\s*([\\w\\.\\,]*)\\s*");
        Matcher matcher;
        for (String item : columnsData) {
            matcher = pattern.matcher(item);
            if (matcher.find()) {
                AlterColumnDescription desc = new AlterColumnDescription();
                desc.name = matcher.group(1);
                desc.type = matcher.group(2);
                desc.oldName = matcher.group(3);
                desc.defaultValue = matcher.group(4);
                columns.add(desc);
            }
        }
    }
}
