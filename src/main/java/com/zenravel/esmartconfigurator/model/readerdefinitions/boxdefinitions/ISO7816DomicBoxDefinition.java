/*
 * Fixed ISO7816Domic box with box id 1, no interfaces type and all resources 0.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

public final class ISO7816DomicBoxDefinition extends ReaderBoxDefinition {

    public ISO7816DomicBoxDefinition() {
        super(ReaderBoxType.ISO7816Domic, 1, null, 0, 0, 0, 32, null);
    }

}
