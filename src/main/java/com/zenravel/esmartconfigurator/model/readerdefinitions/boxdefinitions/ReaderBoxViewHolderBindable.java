/*
 * Adds box image and title resource ints to a view-holder bindable item.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import com.zenravel.esmartconfigurator.model.ViewHolderBindable;

public interface ReaderBoxViewHolderBindable extends ViewHolderBindable {
    int getBoxImage();

    int getBoxTitle();
}
