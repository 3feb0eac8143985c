/*
 * Builds the UnboxedWide box with box id 0, the same id as ISO7816UnboxedBoxDefinition, and getId
 * 4; the Decor constructor fills in the interfaces type and resources.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.Intrinsics;

public final class UnboxedWideReaderBoxDefinition extends ReaderBoxDefinition {

    public UnboxedWideReaderBoxDefinition() {
        super(ReaderBoxType.UnboxedWide, 0, null, 0, 0, 0, 32, null);
    }

    public UnboxedWideReaderBoxDefinition(Decor decor, ReaderInterfacesType readerInterfacesType) {
        this();
        // Each argument is checked only after the base constructor has finished.
        Intrinsics.checkNotNullParameter(decor, "mBoxDecor");
        Intrinsics.checkNotNullParameter(readerInterfacesType, "mReaderInterfacesType");
        setInterfacesType(readerInterfacesType);
        setBoxImage(decor.getImage());
        setBoxTitle(decor.getTitle());
        setReaderViewImage(decor.getReaderViewImage());
    }

}
