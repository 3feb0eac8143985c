/*
 * Defines the PlasticOnTableNoKbd box with box id 1; the Decor constructor sets interfaces type,
 * box image, box title and reader view image, in that order, on top of the defaults left by
 * this().
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class PlasticOnTableNoKbdReaderBoxDefinition extends ReaderBoxDefinition {

    public PlasticOnTableNoKbdReaderBoxDefinition() {
        super(ReaderBoxType.PlasticOnTableNoKbd, 1, null, 0, 0, 0, 32, null);
    }

    public PlasticOnTableNoKbdReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        // A null decor or interfaces type fails here, after the base object is already built.
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }
}
