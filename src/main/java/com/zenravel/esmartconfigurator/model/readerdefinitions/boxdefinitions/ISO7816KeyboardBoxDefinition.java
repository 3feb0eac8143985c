/*
 * Fixed ISO7816KeyboardBoxType box with box id 2, null interfaces type and zero resources.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

public final class ISO7816KeyboardBoxDefinition extends ReaderBoxDefinition {

    public ISO7816KeyboardBoxDefinition() {
        super(ReaderBoxType.ISO7816KeyboardBoxType, 2, null, 0, 0, 0, 32, null);
    }
}
