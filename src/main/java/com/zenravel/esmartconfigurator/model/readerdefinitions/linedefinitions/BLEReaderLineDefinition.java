/*
 * Defines the BLE reader line with card type id 1 and a default black title background, optionally
 * decorated and filled with boxes from a Decor.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.jvm.internal.Intrinsics;

public final class BLEReaderLineDefinition extends ReaderLineDefinition {

    public BLEReaderLineDefinition() {
        super(1, ReaderLineType.BLE, null, 0, TitledHeaderView.Colors.BLACK, 0, 0, 64, null);
    }

    public BLEReaderLineDefinition(ReaderLineDefinition.Decor lineDecor, ReaderBoxDefinition[] mBoxDefinitions) {
        // Blank defaults are applied first, so a null argument then throws before any field is
        // overwritten.
        this();
        Intrinsics.checkNotNullParameter(lineDecor, "lineDecor");
        Intrinsics.checkNotNullParameter(mBoxDefinitions, "mBoxDefinitions");
        // The array is stored by reference, so it stays shared with the caller.
        setReaderBoxTypes(mBoxDefinitions);
        setLineImage(lineDecor.getImage());
        setLineTitleColor(lineDecor.getColor());
        setLineTitleBgColor(lineDecor.getBg());
        setLineTitle(lineDecor.getTitle());
    }
}
