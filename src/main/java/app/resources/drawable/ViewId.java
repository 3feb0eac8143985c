/*
 * Holds ids of views in the notification layouts, each resolved by name through ResourceLookup
 * when the class initializes; a name the package lacks yields 0 instead of failing here.
 */
package app.resources.drawable;

/**
 * View ids in the library's notification layouts, looked up by name.
 */
public final class ViewId {
  public static final int nearestReadersList = ResourceLookup.id("nearestReadersList", "id");
  public static final int nearestReadersHeader = ResourceLookup.id("nearestReadersHeader", "id");
  public static final int appTitle = ResourceLookup.id("appTitle", "id");
  public static final int connections = ResourceLookup.id("connections", "id");
  public static final int readerId = ResourceLookup.id("readerId", "id");
  public static final int rssi = ResourceLookup.id("rssi", "id");
}
