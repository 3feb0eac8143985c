/*
 * Adds to ViewHolderBindable the decoration a line's view reads: image, title and title color as
 * ints, plus a TitledHeaderView background color.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import com.zenravel.esmartconfigurator.model.ViewHolderBindable;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

public interface ReaderLineViewHolderBindable extends ViewHolderBindable {
    public abstract int getLineImage();

    public abstract int getLineTitle();

    public abstract TitledHeaderView.Colors getLineTitleBgColor();

    public abstract int getLineTitleColor();
}
