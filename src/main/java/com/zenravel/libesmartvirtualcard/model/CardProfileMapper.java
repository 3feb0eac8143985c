/*
 * Copies card profile fields between an Android Cursor row, a CardProfileRel entity, the external
 * CardProfile type and ContentValues, always naming columns through CardProfileRelDao properties.
 * fromCursor creates a new profile and hands it to fillProfileFromCursor. Both fill methods
 * overwrite an existing profile in place, and toContentValues goes the other way. Both fill paths
 * narrow the int block number to a byte by the same rule.
 */
package com.zenravel.libesmartvirtualcard.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.external.CardProfile;

public class CardProfileMapper {
    public static CardProfile fromCursor(Cursor cursor) {
        CardProfile profile = new CardProfile();

        fillProfileFromCursor(cursor, profile);

        return profile;
    }

    public static void fillProfileFromCursor(Cursor cursor, CardProfile cardProfile) {
        // The cursor must sit on a row that has every named column, since each value is fetched
        // through its column index.
        cardProfile.setId(cursor.getInt(cursor.getColumnIndex(CardProfileRelDao.Properties.Id.columnName)));
        cardProfile.setName(cursor.getString(cursor.getColumnIndex(CardProfileRelDao.Properties.Name.columnName)));
        cardProfile.setKey(cursor.getBlob(cursor.getColumnIndex(CardProfileRelDao.Properties.Key.columnName)));
        cardProfile.setData(cursor.getBlob(cursor.getColumnIndex(CardProfileRelDao.Properties.Data.columnName)));

        int blockNumber = cursor.getInt(cursor.getColumnIndex(CardProfileRelDao.Properties.BlockNumber.columnName));
        // Ints up to 0xFF are narrowed with a plain cast, so 200 becomes -56 and a negative such
        // as -5 stays -5, while anything above 255, e.g. 300, becomes -1.
        cardProfile.setBlockNumber(blockNumber <= 0xFF ? (byte) blockNumber : -1);
    }

    public static void fillProfileFromEntity(CardProfileRel entity, CardProfile cardProfile) {
        // The entity's Long id is unboxed here, so it must be non-null.
        cardProfile.setId(entity.getId().intValue());
        cardProfile.setName(entity.getName());
        cardProfile.setKey(entity.getKey());
        cardProfile.setData(entity.getData());

        int blockNumber = entity.getBlockNumber();
        cardProfile.setBlockNumber(blockNumber <= 0xFF ? (byte) blockNumber : -1);
    }

    public static ContentValues toContentValues(CardProfile cardProfile) {
        ContentValues values = new ContentValues();
        Integer profileId = cardProfile.getId();

        // A null or non-positive id leaves the Id column out, and CardProfileRel's ContentValues
        // constructor reads that back as a null id.
        if (profileId != null && profileId > 0) {
            values.put(CardProfileRelDao.Properties.Id.columnName, profileId);
        }

        values.put(CardProfileRelDao.Properties.Name.columnName, cardProfile.getName());
        values.put(CardProfileRelDao.Properties.Key.columnName, cardProfile.getKey());
        values.put(CardProfileRelDao.Properties.Data.columnName, cardProfile.getData());
        values.put(CardProfileRelDao.Properties.BlockNumber.columnName, cardProfile.getBlockNumber());

        return values;
    }
}
