/*
 * Lists the reader line kinds; getId returns a kind's ordinal, so reordering them changes the ids.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

public enum ReaderLineType {
    LITE,
    BLE,
    PRO,
    POS,
    DESKTOP,
    CONTACT,
    DESK,
    KEYBOARD,
    SAM4,
    SAM6,
}
