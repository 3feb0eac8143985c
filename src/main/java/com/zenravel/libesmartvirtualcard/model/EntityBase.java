package com.zenravel.libesmartvirtualcard.model;

/**
 * Common superclass of the library's table entities.
 */
public abstract class EntityBase implements Entity {
}
