package com.zenravel.libesmartvirtualcard.controller.xml;

/**
 * Элемент разбираемого XML.
 *
 */
public interface XmlElement {
}
