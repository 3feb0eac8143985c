package com.zenravel.esmartconfigurator.ui;

/**
 * Interface for handle back navigation in fragment.
 * must be implemented by fragment that want hook back navigation.
 * */
public interface BackNavigationHandler {
    /**
     * Navigator.onBackPressed calls this instead of the scheduled back action when the fragment
     * found by the last child back stack entry name implements it.
     */
    void doOnBackPressed();
}
