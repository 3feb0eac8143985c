/*
 * Gives each reader series a fixed integer through getValue, unrelated to its ordinal.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

public enum ReaderSerieType {
    NEO(3),
    STONE(2),
	OEM(4),
	USB(0);

	private final int id;
    ReaderSerieType(int id) { this.id = id;}
	public int getValue() { return id;}
}
