/*
 * Reads an XML element's "recreate" attribute into a flag that is true only when the attribute
 * exists and equals "1".
 */
package com.zenravel.esmartconfigurator.controller.database.updateRules;

import org.xml.sax.Attributes;

public class DropRule implements IUpdateRule {
    private boolean recreate;
    public boolean isRecreate() { return recreate; }

    public DropRule(Attributes attributes) {
        recreate = (attributes.getIndex("recreate") != -1) &&
                (attributes.getValue("recreate").equals("1"));
    }
}
