/*
 * Fixed ISO7816Unboxed box with box id 0, null interfaces type and resources left at 0.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

public final class ISO7816UnboxedBoxDefinition extends ReaderBoxDefinition {

    public ISO7816UnboxedBoxDefinition() {
        super(ReaderBoxType.ISO7816Unboxed, 0, null, 0, 0, 0, 32, null);
    }
}
