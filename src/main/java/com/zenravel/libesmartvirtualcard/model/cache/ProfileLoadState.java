package com.zenravel.libesmartvirtualcard.model.cache;

/**
 * Load state of the cached card profile.
 */
public class ProfileLoadState {
    public enum State {
        DATA_ABSENT,
        DATA_PRESENT,
        DATA_LOADING,
        DATA_ERROR
    }
}
