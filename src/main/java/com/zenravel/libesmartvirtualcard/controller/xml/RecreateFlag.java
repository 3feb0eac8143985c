/*
 * Reads the recreate attribute, which is true only when it exists and equals exactly 1.
 */
package com.zenravel.libesmartvirtualcard.controller.xml;

import org.xml.sax.Attributes;

public class RecreateFlag implements XmlElement {

    private boolean recreate;

    public RecreateFlag(Attributes attributes) {
        recreate = attributes.getIndex("recreate") != -1 && attributes.getValue("recreate").equals("1");
    }

    public boolean isRecreate() {
        return recreate;
    }
}
