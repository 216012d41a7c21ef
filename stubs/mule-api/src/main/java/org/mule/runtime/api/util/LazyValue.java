// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyValue<T> implements Supplier<T> {

  private final Supplier<T> supplier;
  private volatile boolean computed;
  private T value;

  public LazyValue(Supplier<T> supplier) {
    this.supplier = supplier;
  }

  @Override
  public T get() {
    if (!computed) {
      synchronized (this) {
        if (!computed) {
          value = supplier.get();
          computed = true;
        }
      }
    }
    return value;
  }

  public void ifComputed(Consumer<T> consumer) {
    if (computed) {
      consumer.accept(value);
    }
  }

}
