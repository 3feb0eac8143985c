/*
 * Plain entity for one card profile row: a nullable Long id, a name, key and data byte arrays, and
 * an int block number. It can be built empty, from explicit values, or from ContentValues keyed by
 * CardProfileRelDao column names, which is the shape CardProfileMapper.toContentValues produces.
 */
package com.zenravel.libesmartvirtualcard.model;

import android.content.ContentValues;

public class CardProfileRel extends EntityBase {
    private Long id;
    private String name;
    private byte[] key;
    private byte[] data;
    private int blockNumber;

    public CardProfileRel() {

    }

    public CardProfileRel(ContentValues cv) {
        // Id stays null when the values carry no Id column, as happens when toContentValues
        // skipped a null or non-positive id.
        this.id = cv.containsKey(CardProfileRelDao.Properties.Id.columnName) ? cv.getAsLong(CardProfileRelDao.Properties.Id.columnName) : null;
        this.name = cv.getAsString(CardProfileRelDao.Properties.Name.columnName);
        this.key = cv.getAsByteArray(CardProfileRelDao.Properties.Key.columnName);
        this.data = cv.getAsByteArray(CardProfileRelDao.Properties.Data.columnName);
        // getAsInteger yields null for a missing or unconvertible BlockNumber, and unboxing that
        // into the int field throws NullPointerException.
        this.blockNumber = cv.getAsInteger(CardProfileRelDao.Properties.BlockNumber.columnName);
    }

    public CardProfileRel(Long id, String name, byte[] key, byte[] data, int blockNumber) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.data = data;
        this.blockNumber = blockNumber;
    }

    public int getBlockNumber() {
        return blockNumber;
    }

    public byte[] getData() {
        return data;
    }

    public Long getId() {
        return id;
    }

    public byte[] getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setBlockNumber(int blockNumber) {
        this.blockNumber = blockNumber;
    }
}
