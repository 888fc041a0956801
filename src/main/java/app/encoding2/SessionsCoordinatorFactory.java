/*
 * Builds ErrorHandler instances from four javax.inject Providers. get delegates to createInstance,
 * which reads one value from each provider in the order app, settings, installer, store, then
 * casts each value and passes it to newInstance. Every get call queries all four providers again,
 * so whether values are shared between handlers depends on those providers.
 */
package app.encoding2;

import javax.inject.Provider;

public final class SessionsCoordinatorFactory implements x6.b_2 {
  public final Provider appProvider;

  public final Provider settingsProvider;

  public final Provider installerProvider;

  public final Provider storeProvider;

  public SessionsCoordinatorFactory(
      Provider appProvider,
      Provider settingsProvider,
      Provider installerProvider,
      Provider storeProvider) {
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.installerProvider = installerProvider;
    this.storeProvider = storeProvider;
  }

  /**
   * Static equivalent of the constructor; it only stores the providers and does not call any of
   * them.
   */
  public static SessionsCoordinatorFactory create(Provider appProvider,
      Provider settingsProvider,
      Provider installerProvider, Provider storeProvider) {
    return new SessionsCoordinatorFactory(appProvider, settingsProvider, installerProvider, storeProvider);
  }

  /**
   * Builds a handler directly from values that are already resolved, without going through any
   * provider.
   */
  public static ErrorHandler newInstance(com.google.firebase.f_2 app, y6.j_2 settings,
      e8.i_2 installer,
      IRemoteCreator store) {
    return new ErrorHandler(app, settings, installer, store);
  }

  public ErrorHandler createInstance() {
    // A provider that yields the wrong type makes its cast throw ClassCastException here, before
    // any ErrorHandler is constructed.
    return newInstance((com.google.firebase.f_2) this.appProvider.get(), (y6.j_2) this.settingsProvider.get(), (e8.i_2) this.installerProvider.get(), (IRemoteCreator) this.storeProvider.get());
  }

  @Override
  public Object get() {
    return createInstance();
  }
}
