/*
 * Defines the DESKTOP reader line with card type id 1 and a default black title background,
 * optionally decorated and filled with boxes from a Decor.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.jvm.internal.Intrinsics;

public final class DESKTOPReaderLineDefinition extends ReaderLineDefinition {

    public DESKTOPReaderLineDefinition() {
        super(1, ReaderLineType.DESKTOP, null, 0, TitledHeaderView.Colors.BLACK, 0, 0, 64, null);
    }

    public DESKTOPReaderLineDefinition(ReaderLineDefinition.Decor lineDecor, ReaderBoxDefinition[] mBoxDefinitions) {
        // The no-argument constructor runs first, and the null checks follow, so a null argument
        // throws before any setter runs.
        this();
        Intrinsics.checkNotNullParameter(lineDecor, "lineDecor");
        Intrinsics.checkNotNullParameter(mBoxDefinitions, "mBoxDefinitions");
        // The caller's array is kept, not copied.
        setReaderBoxTypes(mBoxDefinitions);
        setLineImage(lineDecor.getImage());
        setLineTitleColor(lineDecor.getColor());
        setLineTitleBgColor(lineDecor.getBg());
        setLineTitle(lineDecor.getTitle());
    }

}
