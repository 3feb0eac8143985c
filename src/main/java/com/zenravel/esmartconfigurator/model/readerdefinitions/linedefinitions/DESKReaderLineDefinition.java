/*
 * Defines the DESK reader line: card type id 4, black title background, no boxes, and zero title,
 * color and image.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

public final class DESKReaderLineDefinition extends ReaderLineDefinition {

    public DESKReaderLineDefinition() {
        super(4, ReaderLineType.DESK, null, 0, TitledHeaderView.Colors.BLACK, 0, 0, 64, null);
    }

}
