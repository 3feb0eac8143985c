/*
 * Defines the SAM6 reader line: card type id 4, black title background, no boxes, and zero title,
 * color and image.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

public final class SAM6ReaderLineDefinition extends ReaderLineDefinition {

    public SAM6ReaderLineDefinition() {
        super(4, ReaderLineType.SAM6, null, 0, TitledHeaderView.Colors.BLACK, 0, 0, 64, null);
    }

}
