/*
 * Keeps one CardProfile and its load state under this object's lock. clear() swaps in a new empty
 * profile and resets the state to DATA_ABSENT in one locked step.
 */
package com.zenravel.libesmartvirtualcard.model.cache;

import com.zenravel.libesmartvirtualcard.external.CardProfile;

/**
 * Holds the card profile loaded last, with its load state.
 */
public class CardProfileHolder {
    private ProfileLoadState.State state = ProfileLoadState.State.DATA_ABSENT;
    private CardProfile profile = new CardProfile();

    public synchronized ProfileLoadState.State getState() {
        return state;
    }

    public synchronized void setState(ProfileLoadState.State state) {
        this.state = state;
    }

    /**
     * Returns the held object itself. A caller that keeps it still has the old profile after
     * clear().
     */
    public synchronized CardProfile getProfile() {
        return profile;
    }

    public synchronized void clear() {
        profile = new CardProfile();
        state = ProfileLoadState.State.DATA_ABSENT;
    }
}
