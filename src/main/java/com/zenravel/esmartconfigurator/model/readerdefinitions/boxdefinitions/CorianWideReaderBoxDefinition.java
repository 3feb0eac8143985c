/*
 * Defines the CorianWide box with box id 7; the second constructor copies a Decor and an
 * interfaces type into the base fields through its setters.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class CorianWideReaderBoxDefinition extends ReaderBoxDefinition {

    public CorianWideReaderBoxDefinition() {
        // Until the setters run, interfaces type is null and all three resources are 0.
        super(ReaderBoxType.CorianWide, 7, null, 0, 0, 0, 32, null);
    }

    public CorianWideReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }
}
