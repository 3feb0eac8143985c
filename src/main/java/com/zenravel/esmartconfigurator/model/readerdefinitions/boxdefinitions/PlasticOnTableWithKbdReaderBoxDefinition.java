/*
 * Builds the PlasticOnTableWithKbd box with box id 2, the same id as ISO7816KeyboardBoxDefinition.
 * Its getId still differs because it comes from the ReaderBoxType ordinal: 7 here, 10 there.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class PlasticOnTableWithKbdReaderBoxDefinition extends ReaderBoxDefinition {

    public PlasticOnTableWithKbdReaderBoxDefinition() {
        super(ReaderBoxType.PlasticOnTableWithKbd, 2, null, 0, 0, 0, 32, null);
    }

    public PlasticOnTableWithKbdReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        // The decor's three resources overwrite the zero defaults, and the interfaces type
        // replaces null.
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }
}
