package app.resources.drawable;

/**
 * Layouts of the library's notification, looked up by name.
 */
public final class LayoutRes {
  public static final int notification_readers = ResourceLookup.id("notification_readers", "layout");
  public static final int notifications_readers_row = ResourceLookup.id("notifications_readers_row", "layout");
}
