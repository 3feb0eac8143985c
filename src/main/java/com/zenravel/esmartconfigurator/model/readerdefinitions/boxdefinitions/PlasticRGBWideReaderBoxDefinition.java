/*
 * Builds the PlasticRGBWide box with box id 6 and getId 1. A Decor and an interfaces type supplied
 * to the second constructor replace the null and zero defaults.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class PlasticRGBWideReaderBoxDefinition extends ReaderBoxDefinition {

    public PlasticRGBWideReaderBoxDefinition() {
        // Mask 32 switches only readerViewImage to its default, which is 0 either way.
        super(ReaderBoxType.PlasticRGBWide, 6, null, 0, 0, 0, 32, null);
    }

    public PlasticRGBWideReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }
}
