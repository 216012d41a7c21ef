// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.metadata.api.utils;

public final class MetadataTypeUtils {

  private MetadataTypeUtils() {}

  public static void checkArgument(boolean condition, String message) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }

}
