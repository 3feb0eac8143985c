/*
 * A SAX handler that turns an XML schema description into one SchemaDefinition for a table.
 * startElement opens state: a table, a text buffer for columns or field, or a row for row or
 * insert. endElement consumes that state, turning columns text into the create definition, typed
 * field text into row values and each finished insert into an InsertRule. drop, sql and alter
 * elements become rules only when the enclosing update targets the constructor's version or a
 * later one. Element names are compared in lower case, so their matching ignores case.
 */
package com.zenravel.esmartconfigurator.controller.database;

import android.content.ContentValues;
import android.util.Base64;

import com.zenravel.esmartconfigurator.controller.database.updateRules.AlterRule;
import com.zenravel.esmartconfigurator.controller.database.updateRules.DropRule;
import com.zenravel.esmartconfigurator.controller.database.updateRules.IUpdateRule;
import com.zenravel.esmartconfigurator.controller.database.updateRules.InsertRule;
import com.zenravel.esmartconfigurator.controller.database.updateRules.RawSqlRule;
import com.zenravel.esmartconfigurator.tools.SafeValues;

import java.util.Calendar;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpgradableSchema extends DefaultHandler {

    /**
     * Non-null only from the start to the end of a columns or field element, so characters
     * collects text only there; SAX may deliver one element's text in several calls, hence the
     * append.
     */
    private StringBuilder elementContent;
    private int currentDBVersion;
    /**
     * -1 means drop, sql and alter elements in the current update block are skipped; any other
     * value accepts them.
     */
    private int tableUpdateFor;
    private String fieldName;
    private String fieldType;
    private ContentValues row;
    private SchemaDefinition schemaDefinition;

    UpgradableSchema(int currentDBVersion) {
        super();
        this.currentDBVersion = currentDBVersion;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (elementContent != null) {
            elementContent.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (localName.toLowerCase(Locale.ROOT)) {
            case "columns":
                schemaDefinition.setCreateDefinition(elementContent.toString());
                elementContent = null;
                break;

            case "field":
                // Type names are matched case-sensitively, unlike element names; a field with no
                // type attribute makes this switch throw NullPointerException, and an unknown type
                // stores nothing for the field.
                switch (fieldType) {
                    case "TEXT":
                        // row is whichever ContentValues the latest row or insert element created,
                        // so the value lands in that row.
                        row.put(fieldName, elementContent.toString());
                        break;

                    case "NUMERIC":
                    case "LONG":
                        // 0 is passed as the default argument for text that does not parse; INT
                        // and INTEGER below do the same with an int.
                        row.put(fieldName, SafeValues.getLongValue(elementContent.toString(), 0L));
                        break;

                    case "INT":
                    case "INTEGER":
                        row.put(fieldName, SafeValues.getIntValue(elementContent.toString(), 0));
                        break;

                    case "REAL":
                        double dVal = SafeValues.getDoubleVal(elementContent.toString(), 0.0d);
                        /* Negative values are replaced with the current time */
                        if (dVal < 0.0d) {
                            dVal = Calendar.getInstance().getTimeInMillis();
                        }
                        row.put(fieldName, dVal);
                        break;

                    case "BLOB":
                        // The text is Base64 without line breaks, e.g. "AQI=" decodes to the two
                        // bytes 1 and 2.
                        row.put(fieldName, Base64.decode(elementContent.toString().getBytes(), Base64.NO_WRAP));
                        break;
                }

                elementContent = null;
                break;

            case "insert":
                // The row filled by this insert's field elements is wrapped in a rule; this step
                // does not check tableUpdateFor.
                schemaDefinition.putUpdateRule(new InsertRule(row));
                break;
        }
    }

    SchemaDefinition getSchemaDefinition() {
        return schemaDefinition;
    }

    @Override
    public void startDocument() throws SAXException {
        // Per-document state is reset so one handler can parse several documents.
        super.startDocument();
        schemaDefinition = null;
        elementContent = null;
        row = null;
        fieldName = null;
        fieldType = null;
        // 0 makes drop, sql and alter rules that appear before any update element count as
        // accepted.
        tableUpdateFor = 0;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (localName.toLowerCase(Locale.ROOT)) {
            case "update":
                int localTableUpdateFor = -1;
                int localCurrentDBVersion = currentDBVersion;
                String val;
                if ((val = attributes.getValue("for")) != null) {
                    // A non-numeric for attribute throws NumberFormatException out of the parse.
                    localCurrentDBVersion = Integer.parseInt(val);
                }

                // With currentDBVersion 5: for="4" gives -1 and the block's drop, sql and alter
                // rules are skipped; for="5" or for="7" keeps them; with no for attribute the
                // block is kept.
                if (localCurrentDBVersion >= currentDBVersion) {
                    localTableUpdateFor = localCurrentDBVersion;
                }
                tableUpdateFor = localTableUpdateFor;
                break;

            case "table":
                // Later row, insert, drop, sql and alter elements use this object; one that
                // appears before any table element throws NullPointerException.
                schemaDefinition = new SchemaDefinition(attributes.getValue("name"));
                break;

            case "columns":
                elementContent = new StringBuilder();
                break;

            case "row":
                row = new ContentValues();
                // Added before its fields are parsed; the field elements then fill this same
                // object.
                schemaDefinition.addRow(row);
                break;

            case "field":
                elementContent = new StringBuilder();
                fieldName = attributes.getValue("name");
                fieldType = attributes.getValue("type");
                break;

            case "insert":
                // Not added to the seed rows; endElement wraps it in an InsertRule instead.
                row = new ContentValues();
                break;

            case "drop":
                if (tableUpdateFor > -1) {
                    schemaDefinition.putUpdateRule(new DropRule(attributes));
                }
                break;

            case "sql":
                if (tableUpdateFor > -1) {
                    schemaDefinition.putUpdateRule(new RawSqlRule(attributes));
                }
                break;

            case "alter":
                if (tableUpdateFor > -1) {
                    schemaDefinition.putUpdateRule(new AlterRule(attributes));
                }
                break;
        }
    }

}
