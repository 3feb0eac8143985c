/*
 * Keeps one card profile (block number, data and key) in the greenDAO CardProfileRel table and
 * mirrors it into the shared CardProfileHolder from ModelRegistry. The holder's load state tells
 * callers whether the cached profile matches the table. insert records the new row's id in the
 * CardProfileRel preferences, and saveToPreferences later reads that row and stores it there,
 * encrypted with a key derived from the device's ANDROID_ID. loadProfile prefers the database and
 * falls back to that encrypted copy when no DAO session exists, and clearProfile wipes both.
 */
package com.zenravel.libesmartvirtualcard.controller.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Base64;

import app.lib.base.crypto.CipherUtil;
import app.ui.util.HexEncoder;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.external.CardProfile;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.CardProfileMapper;
import com.zenravel.libesmartvirtualcard.model.CardProfileRel;
import com.zenravel.libesmartvirtualcard.model.CardProfileRelDao;
import com.zenravel.libesmartvirtualcard.model.ProfileBase;
import com.zenravel.libesmartvirtualcard.model.cache.CardProfileHolder;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;
import com.zenravel.libesmartvirtualcard.model.cache.ProfileLoadState;

import org.greenrobot.greendao.query.CursorQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class CardProfileManager extends BaseManager {

    /**
     * Reports whether a row exists for the profile's id. It sets the holder to DATA_PRESENT only
     * in that case and to DATA_ABSENT otherwise. It does not load the data, so the holder's
     * profile may still have no id afterwards, which loadProfile accounts for.
     */
    public boolean checkProfile(CardProfile profile) {
        CardProfileHolder holder = ModelRegistry.get(CardProfileHolder.class);
        holder.setState(ProfileLoadState.State.DATA_ABSENT);

        boolean res = true;
        Cursor cursor = queryProfiles(new String[] {Integer.toString(profile.getId().intValue())});
        try {
            if(cursor.getCount() <= 0){
                res = false;
            }
            if(res){
                holder.setState(ProfileLoadState.State.DATA_PRESENT);
            }
        } catch (Exception exc){
            // A null cursor (no DAO session) makes getCount throw, which lands here and reports
            // false.
            res = false;
        } finally {
            if (cursor != null) cursor.close();
        }

        return res;
    }

    /**
     * Вставка полученной строки идентификации карты.
     * @param values строка данных таблицы идентификации карты, подлежащая вставке.
     * @return 1.
     */
    public int insert(ContentValues values) {
        // Clearing the id makes save insert a new row even if values carries one. greenDAO's
        // insert then writes the generated key back into the entity, which the preferences line
        // reads.
        CardProfileRel entity = new CardProfileRel(values);
        entity.setId(null);
        save(entity);
        // The profile inserted last is the one saveToPreferences copies.
        LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("CardProfileRel", Context.MODE_PRIVATE)
                .edit().putInt("Id", entity.getId().intValue()).apply();
        // Always 1, whatever was inserted.
        return 1;
    }

    /**
     * Clearing the holder first drops any cached profile, so a later loadProfile reloads from the
     * table instead of reusing old data.
     */
    private void save(CardProfileRel entity) {
        CardProfileHolder holder = ModelRegistry.get(CardProfileHolder.class);
        holder.clear();

        if(entity.getId() == null) {
            DatabaseManager.getDaoSession().getCardProfileRelDao().insert(entity);
        } else {
            DatabaseManager.getDaoSession().getCardProfileRelDao().update(entity);
        }
    }

    /**
     * Returns null when no DAO session exists. An empty array returns every row; otherwise only
     * the first element is used, as the Id to match. The caller must close the cursor.
     */
    public Cursor queryProfiles(String[] selectionArgs) {
        Cursor cursor = null;

        if(DatabaseManager.getDaoSession() != null) {
            QueryBuilder<CardProfileRel> queryBuilder = DatabaseManager.getDaoSession()
                    .getCardProfileRelDao()
                    .queryBuilder();

            CursorQuery query;
            if(selectionArgs.length > 0) {
                query = queryBuilder.where(CardProfileRelDao.Properties.Id.eq("?")).buildCursor();
                query.setParameter(0, selectionArgs[0]);
            } else {
                query = queryBuilder.buildCursor();
            }

            cursor = query.query();
        }

        return cursor;
    }

    /**
     * Returns true when the holder ends up holding the requested profile. The argument must be a
     * CardProfile, since it is cast to read its id.
     */
    public boolean loadProfile(ProfileBase profile) {
        CardProfileHolder holder = ModelRegistry.get(CardProfileHolder.class);

        // An already loaded profile with the same id is reused without touching the database.
        if(holder.getState().equals(ProfileLoadState.State.DATA_PRESENT)) {
            // checkProfile marks the data present before any profile is loaded (no id yet).
            if(holder.getProfile().getId() != null && holder.getProfile().getId().intValue() == ((CardProfile) profile).getId().intValue()) {
                return true;
            } else {
                holder.setState(ProfileLoadState.State.DATA_ABSENT);
            }
        }

        // Without a DAO session, the profile is rebuilt from the encrypted copy written by
        // saveToPreferences. This path fills the holder's profile but leaves its state as it was.
        if (DatabaseManager.getDaoSession() == null){
            try {
                SharedPreferences preferences =
                        LibEsmartVirtualCard.getCurrentRuntimeContext().getSharedPreferences("CardProfileRel", Context.MODE_PRIVATE);
                String s_data= preferences.getString("Data","noData");
                // noData is the marker clearProfile writes, and also the default when nothing was
                // saved.
                if(!s_data.equals("noData")) {
                    byte[] data = Base64.decode(s_data,
                            Base64.NO_WRAP);
                    // The key is derived exactly as in saveToPreferences: ANDROID_ID is
                    // left-padded with zeros to 16 hex characters, so a 15-character id gains one
                    // leading 0. It is then hex-decoded and passed to prepareKey.
                    String aid = Settings.Secure.getString(
                            LibEsmartVirtualCard.getCurrentRuntimeContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    while(aid.length() < 16) aid = "0" + aid;

                    byte[] key = CipherUtil.prepareKey(HexEncoder.toBytes(aid));
                    data = CipherUtil.decrypt(data,key,null);

                    // Layout from saveToPreferences: byte 0 is the block number and byte 1 the
                    // data length n, followed by n data bytes. Byte 2+n holds the key length, and
                    // the key starts at 3+n. Trailing zero padding is ignored.
                    holder.getProfile().setBlockNumber(data[0]);
                    byte dataLength = data[1];
                    byte keyLength = data[2 + dataLength];

                    byte[] databytes = new byte[dataLength];
                    System.arraycopy(data, 2, databytes, 0, dataLength);//block number+сама длина данных+сами данные
                    holder.getProfile().setData(databytes);


                    byte[] keybytes = new byte[keyLength];
                    System.arraycopy(data, 2 + dataLength + 1, keybytes, 0, keyLength);
                    holder.getProfile().setKey(keybytes);

                    return true;
                }

                return false;
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
        }

        try {
            // The CardProfile id is used as the table's long primary key.
            CardProfileRel entity = DatabaseManager.getDaoSession().getCardProfileRelDao().load((long) ((CardProfile)profile).getId().intValue());

            if(entity != null) {
                // DATA_LOADING marks the holder while the mapper copies entity fields into it.
                holder.setState(ProfileLoadState.State.DATA_LOADING);
                CardProfileMapper.fillProfileFromEntity(entity, holder.getProfile());
                holder.setState(ProfileLoadState.State.DATA_PRESENT);
            } else {
                holder.setState(ProfileLoadState.State.DATA_ABSENT);
                return false;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            // DATA_ERROR distinguishes a failed read from a missing row, which gives DATA_ABSENT.
            holder.setState(ProfileLoadState.State.DATA_ERROR);
            return false;
        }

        return true;
    }

    /**
     * Removes the profile everywhere: the preferences copy is reset to the noData marker, the
     * holder is emptied and every table row is deleted. The stored Id entry is kept. Needs a DAO
     * session. Always returns 1.
     */
    public int clearProfile() {
        SharedPreferences preferences =
                LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("CardProfileRel", Context.MODE_PRIVATE);
        preferences.edit().putString("Data","noData").apply();
        CardProfileHolder holder = ModelRegistry.get(CardProfileHolder.class);
        holder.setState(ProfileLoadState.State.DATA_ABSENT);
        holder.clear();
        DatabaseManager.getDaoSession().getCardProfileRelDao().deleteAll();
        return 1;
    }

    /**
     * Deletes the row whose primary key is selectionArgs[0] parsed as a long. The holder is not
     * cleared. Always returns 1.
     */
    public int deleteProfile(String[] selectionArgs) {
        DatabaseManager.getDaoSession().getCardProfileRelDao().deleteByKey(Long.parseLong(selectionArgs[0]));

        return 1;
    }

    /**
     * Copies the row recorded by insert into preferences as one encrypted Base64 string. It does
     * nothing when no positive Id was recorded or the row is gone. Always returns 0.
     */
    public int saveToPreferences(){
        SharedPreferences preferences =
                LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getSharedPreferences("CardProfileRel", Context.MODE_PRIVATE);

        int id = preferences.getInt("Id",-1);
        if (id > 0) {

            String[] params = new String[] {Integer.toString(id)};

            Cursor cursor = queryProfiles(params);
            try {
                if(cursor.getCount() > 0 &&
                        cursor.moveToFirst()) {
                    Short blocknumber = cursor.getShort(cursor.getColumnIndex(CardProfileRelDao.Properties.BlockNumber.columnName));
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(CardProfileRelDao.Properties.Data.columnName));
                    byte[] key = cursor.getBlob(cursor.getColumnIndex(CardProfileRelDao.Properties.Key.columnName));

                    String aid = Settings.Secure.getString(
                            LibEsmartVirtualCard.getApplicationDelegate().getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    while(aid.length() < 16) aid = "0" + aid;

                    byte[] k = CipherUtil.prepareKey(HexEncoder.toBytes(aid));
                    // The buffer size is 1 + 1 + data + 1 + key bytes, rounded up to a multiple of
                    // 16. With 10 data bytes and a 16-byte key, 29 bytes round up to 32, leaving 3
                    // zero bytes at the end.
                    int finallen = 1;
                    finallen += 1;//для dataLength
                    finallen += data.length;//data
                    finallen += 1;//для keyLength
                    finallen += key.length;//key
                    int left = finallen % 16;
                    finallen /= 16;
                    if(left != 0) finallen++;
                    byte[] toAES = new byte[finallen * 16];
                    // The block number and both lengths are each kept in a single byte.
                    toAES[0] = blocknumber.byteValue();
                    toAES[1] = ((byte) data.length);
                    System.arraycopy(data,0,toAES,2,data.length);
                    toAES[2 + data.length] = ((byte) key.length);
                    System.arraycopy(key,0,toAES,3 + data.length,key.length);

                    byte[] kdata = CipherUtil.encrypt(toAES,k,null);
                    // NO_WRAP keeps the string on one line, matching the decode flags in
                    // loadProfile.
                    String stringdata = new String(Base64.encode(kdata,Base64.NO_WRAP));

                    preferences.edit().putString("Data",stringdata).apply();


                }
            } finally {
                cursor.close();
            }
        }




        return 0;
    }

    /**
     * Unlike insert, this keeps any id in values, so save updates that row; without an id it
     * inserts. Always returns 1.
     */
    public int updateProfile(ContentValues values) {
        CardProfileRel entity = new CardProfileRel(values);
        save(entity);
        return 1;
    }


}
