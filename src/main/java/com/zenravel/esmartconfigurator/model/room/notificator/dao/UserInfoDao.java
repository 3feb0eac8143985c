/*
 * Declares Room access to USER_INFO: an insert-or-update save, lookups by email and owner, by
 * APP_UUID or by _id, cursor views for user lists and card assignment joined with CARDS and
 * PERMISSION_APP, and deletes by id. The default save passes this DAO to the static helper, which
 * looks for an existing row and then calls insert or update below. Both writes ignore conflicts,
 * so a skipped write shows as -1 from insert or 0 from update, which save turns into -1.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import org.jetbrains.annotations.NotNull;

import java.util.UUID;

/**
 * The searching queries use length(:globalSearch) > 0 as a switch. An empty or null search keeps
 * every row, since length of NULL is NULL and the CASE falls to 1. Any other text keeps rows whose
 * EMAIL contains it as a LIKE pattern, so % and _ in the text act as wildcards.
 */
@Dao
public interface UserInfoDao {

//  ==============================================================================================

    /**
     * Save UserInfo
     *
     * @param userInfo
     * @return long value - inserted UserInfo rowId or -1 wherein case failed UserInfo save or updated
     */
    @Transaction
    default long save(UserInfoDescription userInfo) {
        return DefaultImpls.save(this, userInfo);
    }

    final class DefaultImpls {
        public static long save(@NotNull final UserInfoDao dao, @NotNull final UserInfoDescription userInfo){
            final long result;
            // A null email is not looked up, so the save inserts.
            final UserInfoDescription oldUserInfo = userInfo.getEmail() == null ? null
                    : dao.getUserInfoByEmailForOwner(userInfo.getEmail(), userInfo.getOwner());
            // The lookup needs the same email on a row whose OWNER or _id equals the given owner,
            // so the same email under another owner is inserted as a new row.
            if (oldUserInfo == null) {
                result =  dao.insert(userInfo);
            }else{
                // The argument object is changed: it takes the stored creation time and _id, so
                // the update keeps the original creation time and targets the existing row by
                // primary key.
                userInfo.setDateTimeCreate(oldUserInfo.getDateTimeCreate());
                userInfo.setId(oldUserInfo.getId());
                long updated = dao.update(userInfo);
                if (updated > 0) {
                    result = userInfo.getId();

                } else result = -1;
            }
            return result;
        }
    }

//  ==============================================================================================  /
//  ///////////////////INSERTER

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(UserInfoDescription user);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    int update(UserInfoDescription... user);

//  ==============================================================================================  /
//  ///////////////////SELECT

    @Query("SELECT USER_INFO.* FROM USER_INFO "
            + " Where  ( CASE WHEN :mail is NULL THEN 1"
            + " ELSE USER_INFO.EMAIL = :mail END) And ( USER_INFO.OWNER = :owner  or  USER_INFO._id = :owner )")
    UserInfoDescription getUserInfoByEmailForOwner(String mail, Long owner);



    @Query("SELECT USER_INFO.* FROM USER_INFO "
            + " WHERE  USER_INFO.APP_UUID = :uuid")
    UserInfoDescription getUserByUUID(UUID uuid);

    @Query("SELECT USER_INFO.* FROM USER_INFO "
            + " WHERE  USER_INFO._id = :id")
    UserInfoDescription getUserById(long id);


    /**
     * prior is 0 for an exact email, 1 for an email starting with the search, 2 for one containing
     * it, and 3 otherwise. Only users with no CARDS row stay, because the LEFT JOIN leaves
     * CARDS.UID_USER NULL for them. Sorting first on Length(EMAIL) > Length(search) puts emails no
     * longer than the search first; for example, searching ann lists ann (0, prior 0) before anna
     * (1, prior 1).
     */
    @Query("SELECT USER_INFO.*,"
            + " CASE WHEN USER_INFO.EMAIL = :globalSearch Then 0 "
            + "      WHEN USER_INFO.EMAIL LIKE :globalSearch || '%' Then 1"
            + "      WHEN USER_INFO.EMAIL LIKE '%' || :globalSearch || '%' Then 2"
            + " ELSE 3 END AS prior"
            + " FROM USER_INFO"
            + " LEFT JOIN CARDS ON USER_INFO._id = CARDS.UID_USER"
            + " WHERE"
            + " ( USER_INFO.OWNER = :user_iD  or  USER_INFO._id = :user_iD ) And CARDS.UID_USER Is NULL"
            + " And ( CASE WHEN length(:globalSearch) > 0 THEN USER_INFO.EMAIL LIKE '%' || :globalSearch || '%' ELSE 1 END)"
            + " ORDER BY Length( USER_INFO.EMAIL) > Length(:globalSearch), prior ASC")
    Cursor getSearchedUsersForCardAssign(String globalSearch, long user_iD);


//  ==============================================================================================
//

// todo Need to correct... if CARDS.CARD_ID = 2 and user 33 same time assign both user to 2,
// .....     and save at CARDS.UID_USER&CARDS.CARD_ID Who was process первый


    @Query("SELECT CARDS.CARD_ID, CARDS.UID_USER, CARDS.ENABLE FROM USER_INFO"
            + " LEFT JOIN CARDS ON USER_INFO._id = CARDS.UID_USER WHERE"
            + " USER_INFO.ENABLE = 1 AND( SELECT PERMISSION_APP.PERMISSION FROM PERMISSION_APP WHERE PERMISSION_APP.ID_PERMISSION = 1 AND PERMISSION_APP.UID_USER = :user_iD) = 1"
            + " Group BY USER_INFO._id ORDER BY USER_INFO._id, CARDS._id DESC")
    Cursor getUsersForCardAssign(long user_iD);

//  ==============================================================================================

    @Query("SELECT USER_INFO._id, USER_INFO.FIRST_NAME, USER_INFO.LAST_NAME, USER_INFO.EMAIL, USER_INFO.PHONE, USER_INFO.ENABLE FROM USER_INFO "
            + " WHERE "
            + "( USER_INFO.OWNER = :user_iD  or  USER_INFO._id = :user_iD )"
            + "And  ( CASE WHEN length(:globalSearch) > 0 THEN  USER_INFO.EMAIL LIKE '%' || :globalSearch || '%' ELSE 1 END)")
    Cursor getUsersView(long user_iD, String globalSearch);

//  ==============================================================================================

    @Query("SELECT USER_INFO._id, USER_INFO.FIRST_NAME, USER_INFO.LAST_NAME, USER_INFO.EMAIL, USER_INFO.PHONE, USER_INFO.ENABLE FROM USER_INFO"
            + "  LEFT JOIN PERMISSION_APP ON USER_INFO._id = PERMISSION_APP.UID_USER WHERE"
            + " USER_INFO.ENABLE = 1 AND PERMISSION_APP.ID_PERMISSION = 1 AND PERMISSION_APP.PERMISSION = :permission"
            + " And ( CASE WHEN length(:globalSearch) > 0 THEN  USER_INFO.EMAIL LIKE '%' || :globalSearch || '%' ELSE 1 END)"
            + " ORDER BY USER_INFO._id DESC")
    Cursor searchUser(String globalSearch, long permission);

//  ///////////////////DELETE
//  ==============================================================================================

    @Query("DELETE FROM USER_INFO WHERE USER_INFO._id in (:ids)")
    int deleteByIds(Long[] ids);

    /**
     * Removes rows whose OWNER is user_iD and whose _id is not in ids, returning the count. Unlike
     * the owner lookups above, a row matched only by _id = user_iD is not deleted.
     */
    @Query("DELETE FROM USER_INFO WHERE OWNER = :user_iD AND _id NOT in (:ids)")
    int deleteByNotIds(Long[] ids, long user_iD);




}
