/*
 * Lists every reader box type; ordinals feed getId, and names are what parcels store.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

public enum ReaderBoxType {
    PlasticRGBThin,
    PlasticRGBWide,
    CorianThin,
    CorianWide,
    UnboxedWide,
    UnboxedThin,
    PlasticOnTableNoKbd,
    PlasticOnTableWithKbd,
    ISO7816Unboxed,
    ISO7816Domic,
    ISO7816KeyboardBoxType
}
