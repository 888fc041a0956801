/*
 * Captures a ProcessLockManager and returns ProcessLockManager.ownerGroup for it on each invoke,
 * not at construction.
 */
package app.encoding2;

public final class OwnerGroupSupplier implements o8.a_2 {
  public final ProcessLockManager owner;

  public OwnerGroupSupplier(ProcessLockManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    return ProcessLockManager.ownerGroup(owner);
  }
}
