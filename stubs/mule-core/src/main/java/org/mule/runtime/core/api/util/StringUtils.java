// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.core.api.util;

public final class StringUtils {

  private StringUtils() {}

  public static boolean isEmpty(String string) {
    return string == null || string.isEmpty();
  }

}
