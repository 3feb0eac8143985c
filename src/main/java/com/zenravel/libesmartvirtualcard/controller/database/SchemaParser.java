/*
 * SAX handler that turns one schema XML document into a TableDefinition. It collects the table
 * name, the columns text, row elements as seed rows, and drop, alter, sql and insert elements as
 * alterations in document order. startElement opens buffers and rows, characters collects text
 * only while a columns or field element has set textBuffer, and endElement stores that text,
 * converted by the field's type attribute. Update blocks older than minVersion are skipped through
 * currentVersion. startDocument clears the per-document state, so one instance can parse several
 * files in turn.
 */
package com.zenravel.libesmartvirtualcard.controller.database;

import android.content.ContentValues;
import android.util.Base64;

import app.ui.util.NumberParser;

import com.zenravel.libesmartvirtualcard.controller.xml.ColumnList;
import com.zenravel.libesmartvirtualcard.controller.xml.ContentRow;
import com.zenravel.libesmartvirtualcard.controller.xml.RecreateFlag;
import com.zenravel.libesmartvirtualcard.controller.xml.SqlStatement;

import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaParser extends DefaultHandler
{
	private TableDefinition currentTable;
	private StringBuilder textBuffer;
	private ContentValues currentRow;
	private String fieldName;
	private String fieldType;
	private int minVersion;
	/**
	 * Version of the enclosing update block, or -1 when the block is skipped. startDocument leaves
	 * it unchanged, so before a document's first update element it holds the value from the
	 * previous document, or 0 at first.
	 */
	private int currentVersion;

	public SchemaParser(int minVersion)
	{
		this.minVersion=minVersion;
	}

	public TableDefinition getTable()
	{
		return currentTable;
	}

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside columns and field elements is dropped because textBuffer is null there; SAX
        // may deliver one text run in several calls, hence the append.
        if (textBuffer!=null)
            textBuffer.append(ch, start,length);
    }

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("columns"))
			currentTable.setColumns(textBuffer.toString());
		else if (localName.equalsIgnoreCase("field"))
		{
			switch (fieldType)
			{
			case "LONG":
			case "NUMERIC":
				currentRow.put(fieldName, NumberParser.parseLong(textBuffer.toString(), Long.valueOf(0L)));
				break;
			case "INT":
			case "INTEGER":
				currentRow.put(fieldName, NumberParser.parseInteger(textBuffer.toString(), Integer.valueOf(0)));
				break;
			case "TEXT":
				currentRow.put(fieldName, textBuffer.toString());
				break;
			case "REAL":
				double d=NumberParser.parseDouble(textBuffer.toString(), 0.0);
				// A negative value stands for the current time in milliseconds, e.g. -1 stores the
				// time of parsing.
				if (d<0)
					d= Calendar.getInstance().getTimeInMillis();
				currentRow.put(fieldName, d);
				break;
			case "BLOB":
				// BLOB text is Base64. An unknown type puts nothing, leaving that column out of
				// the row.
				currentRow.put(fieldName, Base64.decode(textBuffer.toString().getBytes(), Base64.NO_WRAP));
			}
		}
		else
		{
			// other elements keep the text buffer
			if (localName.equalsIgnoreCase("insert") && currentVersion>-1)
				currentTable.addAlteration(new ContentRow(currentRow));
			return;
		}
		// Cleared after columns and field elements so that text between elements is not collected.
		textBuffer=null;
	}
	
    @Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
        currentTable=null;
		textBuffer=null;
		currentRow=null;
		fieldName = null;
		fieldType = null;
	}

    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("update"))
		{
			// Example with minVersion 12: for="10" gives -1 and the block is skipped, for="14" is
			// kept, and a missing for attribute means 12, which is kept.
			currentVersion=minVersion;
			String s=attributes.getValue("for");
			if (s!=null)
				currentVersion=Integer.parseInt(s);
			// -1 marks a skipped block; drop, alter, sql and insert check it.
			if (currentVersion<minVersion)
				currentVersion=-1;
			return;
		}
		else if (localName.equalsIgnoreCase("drop"))
		{
			if (currentVersion<=-1)
				return;
			RecreateFlag rf=new RecreateFlag(attributes);
			currentTable.addAlteration(rf);
		}
		else if (localName.equalsIgnoreCase("alter"))
		{
			if (currentVersion<=-1)
				return;
			ColumnList cl=new ColumnList(attributes);
			currentTable.addAlteration(cl);
		}
		else if (localName.equalsIgnoreCase("sql"))
		{
			if (currentVersion<=-1)
				return;
			SqlStatement sql=new SqlStatement(attributes);
			currentTable.addAlteration(sql);
		}
		else if (localName.equalsIgnoreCase("table"))
			currentTable=new TableDefinition(attributes.getValue("name"));
		else if (localName.equalsIgnoreCase("columns"))
			textBuffer=new StringBuilder();
		else if (localName.equalsIgnoreCase("insert"))
			currentRow=new ContentValues();
		else if (localName.equalsIgnoreCase("row"))
		{
			currentRow=new ContentValues();
			// The row is added before its fields are parsed; the endElement of each field fills it
			// in place.
			currentTable.addRow(currentRow);
		}
		else if (localName.equalsIgnoreCase("field"))
		{
			textBuffer=new StringBuilder();
			fieldName = attributes.getValue("name");
			fieldType = attributes.getValue("type");
		}
	}

}
