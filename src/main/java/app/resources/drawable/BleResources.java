/*
 * Holds integer ids of the library's string resources, each resolved once by name through
 * ResourceLookup while the class initializes. The first access to any field therefore needs the
 * runtime context that lookup reads, and the ids then stay fixed for the process.
 */
package app.resources.drawable;

/**
 * String resources of the library (res/values/lib_strings.xml), looked up by name.
 */
public final class BleResources {
  /**
   * getIdentifier returns 0 for a name the package does not define, so a missing string shows up
   * only where the id is used.
   */
  public static final int beaconServiceId = ResourceLookup.id("beaconServiceId", "string");
  public static final int bleServiceId = ResourceLookup.id("bleServiceId", "string");
  public static final int libPinnedGroupId = ResourceLookup.id("libPinnedGroupId", "string");
  public static final int NotificationChannelID = ResourceLookup.id("NotificationChannelID", "string");
  public static final int NotificationChannelName = ResourceLookup.id("NotificationChannelName", "string");
  public static final int NotificationChannelDescription = ResourceLookup.id("NotificationChannelDescription", "string");
  public static final int NotificationTitle = ResourceLookup.id("NotificationTitle", "string");
  public static final int NotificationText = ResourceLookup.id("NotificationText", "string");
  public static final int NotificationTextDisabled = ResourceLookup.id("NotificationTextDisabled", "string");
  public static final int ble_start = ResourceLookup.id("ble_start", "string");
  public static final int ble_stop = ResourceLookup.id("ble_stop", "string");
}
