/*
 * Stores each state in greenDAO as its ordinal: ROAMING as 0 and OPENING as 1.
 */
package com.zenravel.libesmartvirtualcard.model;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * State of the exchange with a reader. Stored as its ordinal.
 */
public enum ReaderStatus {
    /**
     * Stored rows hold ordinals, so reordering or inserting constants changes what existing rows
     * read back as.
     */
    ROAMING,
    OPENING;

    public static class ReaderStatusConverter implements PropertyConverter<ReaderStatus, Integer> {
        @Override
        public ReaderStatus convertToEntityProperty(Integer databaseValue) {
            // A null, negative or too large stored value, such as 2, reads back as null instead of
            // throwing.
            if (databaseValue == null || databaseValue < 0 || databaseValue >= values().length)
                return null;
            return values()[databaseValue];
        }

        @Override
        public Integer convertToDatabaseValue(ReaderStatus entityProperty) {
            return entityProperty == null ? null : entityProperty.ordinal();
        }
    }
}
