// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.dsl.api.component;

public interface ObjectFactory<T> {

  T getObject() throws Exception;

}
