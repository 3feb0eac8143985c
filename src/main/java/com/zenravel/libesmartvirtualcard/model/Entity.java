package com.zenravel.libesmartvirtualcard.model;

/**
 * A stored row that a sync strategy can fetch, compare and merge.
 */
public interface Entity {
}
