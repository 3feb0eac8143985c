/*
 * Reads admin users from USER_INFO, returning a row by email or by _id only when its APP_ADMIN
 * column is 1, and null when no such row exists. Saves go through the email-and-owner
 * insert-or-update inherited from UserInfoDao.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import org.jetbrains.annotations.NotNull;

@Dao
public interface AdminProfileDao extends UserInfoDao{

    @Query("SELECT USER_INFO.* FROM USER_INFO Where USER_INFO.EMAIL = :email and USER_INFO.APP_ADMIN = 1 ")
    UserInfoDescription getAdminUserInfoByEmail(String email);

    @Query("SELECT  USER_INFO.* FROM USER_INFO Where USER_INFO._id = :id and USER_INFO.APP_ADMIN = 1")
    UserInfoDescription getAdminUserInfoById(long id);

    final class DefaultImpls {
        public static long save(@NotNull final AdminProfileDao dao, @NotNull final UserInfoDescription userInfo) {
            return UserInfoDao.DefaultImpls.save(dao, userInfo);
        }
    }
}
