/*
 * Holds what SchemaParser reads from one schema file: table name, columns text, seed rows and
 * alterations. The lists are created on first add, so getRows and getAlterations return null
 * rather than an empty list when nothing was added, and callers check for that.
 */
package com.zenravel.libesmartvirtualcard.controller.database;

import android.content.ContentValues;

import com.zenravel.libesmartvirtualcard.controller.xml.XmlElement;

import java.util.ArrayList;

public class TableDefinition
{
	private String tableName;
	private String columns;
	private ArrayList<ContentValues> rows;
	private ArrayList<XmlElement> alterations;
	
	public TableDefinition(String name)
	{
		tableName=name;
	}
	
	public void addRow(ContentValues row)
	{
		if (rows==null)
			rows=new ArrayList<>();
		rows.add(row);
	}

	public ArrayList<ContentValues> getRows()
	{
		return rows;
	}
	
	public String getTableName()
	{
		return tableName;
	}
	
	public ArrayList<XmlElement> getAlterations()
	{
		return alterations;
	}

	public void addAlteration(XmlElement alteration)
	{
		if (alterations==null)
			alterations=new ArrayList<>();
		alterations.add(alteration);
	}

	public void setColumns(String colList)
	{
		columns=colList;
	}
}
