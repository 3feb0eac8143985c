package com.zenravel.libesmartvirtualcard.controller.xml;

import android.content.ContentValues;

/**
 * Модель, представляющая данные строки таблицы, подлежащей заполнению конфигурационной таблицы.
 */
public class ContentRow implements XmlElement {

    private ContentValues values;

    public ContentRow(ContentValues values) {
        this.values = values;
    }

    public ContentValues getValues() {
        return values;
    }
}
