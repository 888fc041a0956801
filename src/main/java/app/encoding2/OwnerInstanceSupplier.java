/*
 * Like OwnerGroupSupplier, but invoke returns ProcessLockManager.ownerInstance for the captured
 * manager instead.
 */
package app.encoding2;

public final class OwnerInstanceSupplier implements o8.a_2 {
  public final ProcessLockManager owner;

  public OwnerInstanceSupplier(ProcessLockManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    return ProcessLockManager.ownerInstance(owner);
  }
}
