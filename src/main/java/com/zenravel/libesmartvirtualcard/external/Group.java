/*
 * Immutable snapshot of a group handed to the app. GroupRel.toGroup fills it and passes the
 * exchange version as the version.
 */
package com.zenravel.libesmartvirtualcard.external;

import java.io.Serializable;

/**
 * Группа считывателей (карта) в том виде, в котором она передается приложению
 */
public class Group implements Serializable {
	private final String groupId;
	private final String name;
	private final String version;
	private final boolean expired;
	private final byte[] userId;

	public Group(String groupId, String name, String version, boolean expired, byte[] userId) {
		this.groupId = groupId;
		this.name = name;
		this.version = version;
		this.expired = expired;
		// The array is stored as given, not copied, so changes to it show through getUserId and in
		// the GroupRel it came from when toGroup built it.
		this.userId = userId;
	}

	public String getGroupId() { return groupId; }
	public String getName() { return name; }
	public String getVersion() { return version; }
	public boolean isExpired() { return expired; }
	public byte[] getUserId() { return userId; }
}
