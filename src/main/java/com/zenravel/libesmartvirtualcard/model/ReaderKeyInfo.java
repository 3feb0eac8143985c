/*
 * Wraps the key bytes a reader reported so greenDAO can keep them in one BLOB column through
 * KeyInfoConverter. A null column gives a null object, and a null object gives a null column.
 */
package com.zenravel.libesmartvirtualcard.model;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Key data a reader reported for itself, stored as a BLOB.
 */
public class ReaderKeyInfo {
    /**
     * Holds the array it was given, not a copy, so changes by the caller show through getData().
     */
    private byte[] data;

    public ReaderKeyInfo(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public static class KeyInfoConverter implements PropertyConverter<ReaderKeyInfo, byte[]> {
        @Override
        public ReaderKeyInfo convertToEntityProperty(byte[] databaseValue) {
            return databaseValue == null ? null : new ReaderKeyInfo(databaseValue);
        }

        @Override
        public byte[] convertToDatabaseValue(ReaderKeyInfo entityProperty) {
            return entityProperty == null ? null : entityProperty.getData();
        }
    }
}
