/*
 * Names the states of a reader search, from progress through upload success or error.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

enum SearchReaderState {
    progress,
    readerSelected,
    idle,
    readerIncompatible,
    waitMasterCard,
    readyToPush,
    uploading,
    uploadError,
    uploadSuccess,
}
