/*
 * Defines the PRO reader line: card type id 1, black title background, no boxes, and zero title,
 * color and image.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

public final class PROReaderLineDefinition extends ReaderLineDefinition {

    public PROReaderLineDefinition() {
        super(1, ReaderLineType.PRO, null, 0, TitledHeaderView.Colors.BLACK, 0, 0, 64, null);
    }

}
