/*
 * Defines the CorianThin box with fixed box id 5; the two-argument constructor fills in its
 * interfaces type and the three image and title resources from a Decor.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class CorianThinReaderBoxDefinition extends ReaderBoxDefinition {

    public CorianThinReaderBoxDefinition() {
        super(ReaderBoxType.CorianThin, 5, null, 0, 0, 0, 32, null);
    }

    public CorianThinReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        // Both arguments are checked only after this() has built the base object.
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }
}
