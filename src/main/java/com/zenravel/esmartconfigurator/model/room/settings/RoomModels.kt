package com.zenravel.esmartconfigurator.model.room.settings

import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader

/**
 * Names the @Database of EsmartConfiguratorDatabase gives the settings tables.
 */
typealias ConfigurationModelRoom = Configuration
typealias ReaderModel = Reader
