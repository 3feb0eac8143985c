/*
 * Carries one card profile: a name, an id, and the key and data bytes that belong to one block
 * number. It is a plain holder and checks nothing.
 */
package com.zenravel.libesmartvirtualcard.external;

import com.zenravel.libesmartvirtualcard.model.ProfileBase;

/**
 * Профиль карты: данные и ключ блока
 */
public class CardProfile extends ProfileBase {
	private Integer id;
	private String name;
	private byte[] key;
	private byte[] data;
	private byte blockNumber;

	public Integer getId() { return id; }
	/**
	 * Takes a primitive int and boxes it, so getId returns null only until the first call.
	 */
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public byte[] getKey() { return key; }
	public void setKey(byte[] key) { this.key = key; }
	public byte[] getData() { return data; }
	public void setData(byte[] data) { this.data = data; }
	public byte getBlockNumber() { return blockNumber; }
	public void setBlockNumber(byte blockNumber) { this.blockNumber = blockNumber; }
}
