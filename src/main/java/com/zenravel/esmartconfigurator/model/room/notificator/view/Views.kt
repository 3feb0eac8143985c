package com.zenravel.esmartconfigurator.model.room.notificator.view

import androidx.room.DatabaseView

/**
 * The views of EsmartConfiguratorDatabase. Their SQL stands in EsmartConfiguratorDatabase_Impl;
 * rows are read through cursors, so these classes carry no fields.
 */
@DatabaseView(viewName = "CardsBlankView") class CardsBlankView
@DatabaseView(viewName = "CardsByStatusView") class CardsByStatusView
@DatabaseView(viewName = "CardsNotActivatedView") class CardsNotActivatedView
@DatabaseView(viewName = "CardsByStatusForUserView") class CardsByStatusForUserView
@DatabaseView(viewName = "UsersActiveView") class UsersActiveView
@DatabaseView(viewName = "UsersInactiveView") class UsersInactiveView
@DatabaseView(viewName = "UsersMixedView") class UsersMixedView
