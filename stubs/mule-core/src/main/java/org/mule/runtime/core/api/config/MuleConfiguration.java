// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.core.api.config;

public interface MuleConfiguration {

  String getId();

  String getWorkingDirectory();

}
