package com.zenravel.esmartconfigurator.model.room.notificator.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Fts4

/**
 * External-content FTS4 index over the names in UserInfo (table UserInfoFts).
 */
@Fts4(contentEntity = UserInfoDescription::class)
@Entity(tableName = "UserInfoFts")
class UserInfoFts(
    @ColumnInfo(name = "FIRST_NAME") val firstName: String,
    @ColumnInfo(name = "LAST_NAME") val lastName: String,
    @ColumnInfo(name = "MIDDLE_NAME") val middleName: String?
)
