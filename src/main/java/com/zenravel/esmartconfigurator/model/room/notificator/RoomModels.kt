/*
 * Gives the notificator entities and database views the alias names used elsewhere. Each alias is
 * the very same type, so the Room annotations and table names come from the target class.
 */
package com.zenravel.esmartconfigurator.model.room.notificator

import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card
import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoFts
import com.zenravel.esmartconfigurator.model.room.notificator.view.*

/**
 * Names the @Database of EsmartConfiguratorDatabase gives the notificator tables and views.
 */
typealias CardModelRoom = Card
typealias UserInfoModelRoom = UserInfoDescription
/**
 * The target is an FTS4 entity table rather than a database view.
 */
typealias UserInfoFtsDBOView = UserInfoFts
typealias DataStateModelRoom = DataState
typealias CardsBlankModelRoom = CardsBlankView
typealias CardsNotActivatedModelRoom = CardsNotActivatedView
typealias CardsByStatusModelRoom = CardsByStatusView
typealias CardsByStatusForUserModelRoom = CardsByStatusForUserView
typealias UsersActiveDBOView = UsersActiveView
typealias UsersInactiveDBOView = UsersInactiveView
/**
 * Code using this alias reads the view registered as UsersMixedView.
 */
typealias UsersByLocalOwnerDBOView = UsersMixedView
