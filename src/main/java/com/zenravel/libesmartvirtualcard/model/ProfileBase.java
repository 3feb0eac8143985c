package com.zenravel.libesmartvirtualcard.model;

import java.io.Serializable;

/**
 * Common supertype of card profiles handed to the profile manager.
 */
public abstract class ProfileBase implements Serializable {
}
