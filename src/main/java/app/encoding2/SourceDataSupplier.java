/*
 * Captures a RecordCursor and returns ProcessLockManager.sourceData for it on each invoke, not at
 * construction.
 */
package app.encoding2;

public final class SourceDataSupplier implements o8.a_2 {
  public final RecordCursor source;

  public SourceDataSupplier(RecordCursor source) {
    this.source = source;
  }

  @Override
  public final Object invoke() {
    return ProcessLockManager.sourceData(source);
  }
}
