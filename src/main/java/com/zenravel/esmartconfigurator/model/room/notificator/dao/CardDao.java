/*
 * Declares Room access to the CARDS table, with most queries joined to USER_INFO on
 * CARDS.UID_USER. It saves cards, loads them by _id, CARD_ID or UID, builds list cursors with an
 * optional email or number search, and deletes a user's cards outside a kept set. The static save
 * helper looks a card up by CARD_ID and inserts it when none exists; otherwise it copies the
 * stored _id onto the argument and updates that row. Insert and update both ignore conflicts, so a
 * skipped write shows up as -1 from insert or 0 from update, which save turns into -1.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card;

import org.jetbrains.annotations.NotNull;

/**
 * In the cursor views, getCardsForUser adds a choice column: 2 when the joined user is the blank
 * user, 1 when no user is joined, and 0 otherwise. getCardsView adds SORT_STATE, which is 0 only
 * for an enabled card with a user and 1 for the rest, so those cards list first, ordered by the
 * user's email. A disabled card matches a non-empty search when CARD_ID contains the text and
 * CARD_ID - 8000000 is not 0, because SQLite treats only non-zero as true.
 */
@Dao
public interface CardDao {

//  ==============================================================================================

    /**
     * Save Card
     *
     * @param card
     * @return long value - inserted Card rowId or -1 wherein case failed Card save or updated
     */
    @Transaction
    long save(Card card);

    final class DefaultImpls {
        public static long save(@NotNull final CardDao dao, @NotNull final Card card){
            final long result;
            // Matching on CARD_ID rather than _id means a card whose number is already stored
            // updates that row instead of adding a second one.
            final Card oldUserInfo = dao.getCardByCardId(card.getCardId());
            if (oldUserInfo == null) {
                result =  dao.insert(card);
            }else{
                // Room's @Update finds the row by primary key, so without this copy the update
                // would match nothing.
                card.setId(oldUserInfo.getId());
                long updated = dao.update(card);
                // A count of 0 changed rows, as when the update was skipped on a conflict, becomes
                // -1.
                if (updated > 0) {
                    result = card.getId();

                } else result = -1;
            }
            return result;
        }
    }

//  ==============================================================================================  /
//  ///////////////////INSERTER

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(Card card);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    int update(Card... cards);
//  ==============================================================================================  /
//  ///////////////////SELECT


    @Query("SELECT * FROM CARDS WHERE CARDS._id = :id")
    Card getCardById(long id);

    @Query("SELECT * FROM CARDS WHERE CARDS.CARD_ID = :cardId")
    Card getCardByCardId(int cardId);


    /**
     * The array holds at most one card: the highest _id matching either the blank-user id or the
     * card UID.
     */
    @Query("SELECT * FROM CARDS  WHERE UID_USER_BLANK = :UIDBlank or UID_CARD = :UIDCard ORDER BY _id desc LIMIT 1")
    Card[] getBlankCards(long UIDBlank, int UIDCard);

    @Query("SELECT * FROM CARDS WHERE CARDS._id in (:ids) ")
    Card[] getCardsByIds(Long[] ids);

//  ==============================================================================================
//  ///////////////////SELECT JOIN USER

// if choice.tag == 0 then - ???
// if choice.tag == 1 then - assign
// if choice.tag == 2 then - ERROR
    @Query("SELECT CARDS.*, "
            + " CASE WHEN USER_INFO._id = :UID_USER_BLANK THEN 2"
            + " WHEN USER_INFO._id is NULL THEN 1 "
            + " ELSE 0 "
            + " END AS choice"
            + " FROM CARDS "
            + " LEFT JOIN USER_INFO ON USER_INFO._id = CARDS.UID_USER"
            + " WHERE CARDS.UID_USER_BLANK = :UID_USER_BLANK or CARDS.UID_CARD = :UIDCard ORDER BY CARDS._id desc LIMIT 1")
    Cursor getCardsForUser(long UID_USER_BLANK, byte[] UIDCard);


//  ==============================================================================================

    @Query("SELECT CARDS._id, CARDS.CARD_ID, CARDS.UID_USER, CARDS.CARD_STATE,"
            + " CASE WHEN CARDS.UID_USER IS NOT NULL THEN (CASE WHEN CARDS.ENABLE = 0 THEN 1  ELSE 0 END )"
            + " ELSE 1 END AS SORT_STATE, USER_INFO.EMAIL AS SORT_EMAIL FROM CARDS "
            + " LEFT JOIN USER_INFO ON USER_INFO._id = CARDS.UID_USER "
            + " WHERE CARDS.ENABLE = 1 and"
            + " ( CASE WHEN length(:globalSearch) > 0 THEN  USER_INFO.EMAIL LIKE '%' || :globalSearch || '%' ELSE 1 END)"
            + " UNION ALL"
            + " SELECT CARDS._id, CARDS.CARD_ID, CARDS.UID_USER, CARDS.CARD_STATE,"
            + " CASE WHEN CARDS.UID_USER IS NOT NULL THEN (CASE WHEN CARDS.ENABLE = 0 THEN 1  ELSE 0 END )"
            + " ELSE 1 END, NULL FROM CARDS WHERE CARDS.ENABLE = 0 and"
            + " ( CASE WHEN length(:globalSearch) > 0 THEN  ( CASE WHEN CARDS.CARD_ID LIKE '%' || :globalSearch || '%' THEN (CARDS.CARD_ID - 8000000) ELSE 0"
            + " END )"
            + " ELSE 1 END)"
            + " ORDER BY SORT_STATE ASC, SORT_EMAIL ")
    Cursor getCardsView(String globalSearch);

//  ==============================================================================================

//    UIDs - id`s  from USER_INFO, wherein PERMISSION_APP.PERMISSION = 1
    @Query("SELECT CARDS._id, CARDS.UID_USER, CARDS.CARD_ID FROM CARDS"
            + "  LEFT JOIN USER_INFO ON USER_INFO._id = CARDS.UID_USER WHERE"
            + " CARDS.ENABLE = 1 and USER_INFO._id IN( :UIDs) ORDER BY CARDS.UID_USER DESC")
    Cursor getCardsWithUser( long UIDs);

//  ==============================================================================================

    @Query("SELECT CARDS._id FROM CARDS"
            + "  LEFT JOIN USER_INFO ON USER_INFO._id = CARDS.UID_USER WHERE"
            + " CARDS.ENABLE = 1 and CARDS.UID_USER= :UID and  ( CASE WHEN length(:globalSearch) > 0 THEN"
            + " USER_INFO.EMAIL LIKE '%' || :globalSearch || '%'  ELSE 1 END) ORDER BY CARDS.UID_USER DESC")
    Cursor getSearchedCardsWithUser(String globalSearch, long UID);

//  ///////////////////DELETE
//  ==============================================================================================
//
//todo have to calculate and control of cards stock for users
    @Query("DELETE FROM CARDS WHERE UID_USER in (:UIDs) AND _id NOT in (:ids)")
    int deleteByNotIds(Long[] ids, long UIDs);


}
