/*
 * Parses the columns attribute of an XML element into Column entries holding a name, type, length
 * and constraint.
 */
package com.zenravel.libesmartvirtualcard.controller.xml;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class ColumnList implements XmlElement {

    private ArrayList<Column> columns;

    public ColumnList(Attributes attributes){
        parseColumns(attributes.getValue("columns"));
    }

    public ArrayList<Column> getColumns() {
        return columns;
    }

    public void parseColumns(String  data){
        // A null or empty attribute returns early and leaves columns null, so getColumns then
        // returns null.
        if(data == null || data.equals("")){
            return;
        }

        columns = new ArrayList<>();
        // Tokens with no match, such as the empty one before a leading ;, are skipped.
        String[] tokens = data.split(";");              // column name, column type, length, constraint
                                                        // ;phone_number_1,TEXT,255,UNIQUE;phone_number_2,TEXT,255,UNIQUE
        Pattern processPattern =
                Pattern.compile("\\s*(\\w+)\\s*,\\s*(\\w+)\\s*[,]?\\s*(\\w*)\\s*[,]?\\s*([\\w\\.\\,]*)\\s*");

        // For phone_number_1,TEXT,255,UNIQUE the groups give name phone_number_1, type TEXT,
        // length 255 and constraint UNIQUE. For id,INTEGER the length and constraint are empty
        // strings.
        for (String s : tokens) {
            Matcher matcher = processPattern.matcher(s);
            if (matcher.find()) {
                Column column = new Column();
                column.name = matcher.group(1);
                column.type = matcher.group(2);
                column.length = matcher.group(3);
                column.constraint = matcher.group(4);
                columns.add(column);
            }
        }
    }

    public class Column {
        public String name;
        public String type;
        public String length;
        public String constraint;
    }

}
