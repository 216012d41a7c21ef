// Stand-in for the host runtime's licence check, which can't be had here. It always refuses: no licence is to be had.
package com.garletia.mule.runtime.core.internal.config.license;

public final class MuleEmbeddedLicenseCheck {

  private MuleEmbeddedLicenseCheck() {}

  public static void checkLicense(ClassLoader classLoader) {
    throw new IllegalStateException("No valid license was found");
  }

}
