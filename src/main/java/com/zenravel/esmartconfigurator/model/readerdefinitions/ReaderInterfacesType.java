/*
 * Maps each reader interface variant, per series and line, to a fixed integer returned by
 * getValue. The values are not in declaration order and no two repeat, so code needing the number
 * must use getValue rather than ordinal().
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

public enum ReaderInterfacesType {
    NEOBLEReaderInterfacesType(2),
	NEOLITEReaderInterfacesType(12),
	NEOPROReaderInterfacesType(16),
	STONEBLEReaderInterfacesType(1),
	STONELITEReaderInterfacesType(11),
	STONEPROReaderInterfacesType(15),
	OEMBLEANTReaderInterfacesType(3),
	OEMLITEANTReaderInterfacesType(13),
	OEMPROANTReaderInterfacesType(17),
	OEMBLENOANTReaderInterfacesType(4),
	OEMLITENOANTReaderInterfacesType(14),
	OEMPRONOANTReaderInterfacesType(18),

	USBPOSDESKTOPReaderInterfacesType(0),
	USBCONTACTDESCReaderInterfacesType(6),
	USBKEYBOARDReaderInterfacesType(7),
	USBSAM4ReaderInterfacesType(8),
	USBSAM6ReaderInterfacesType(9);

	private final int id;
    ReaderInterfacesType(int id) { this.id = id;}
	public int getValue() { return id;}
}
