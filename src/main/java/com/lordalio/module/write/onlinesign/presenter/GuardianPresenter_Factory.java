/*
 * Dagger factory for GuardianPresenter; every get() call yields a separate presenter, constructed
 * around apiProvider's current Api and then passed through membersInjector.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the presenter from an injected Api.
 */
public final class GuardianPresenter_Factory implements Factory<GuardianPresenter> {
  private final MembersInjector<GuardianPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public GuardianPresenter_Factory(
      MembersInjector<GuardianPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public GuardianPresenter get() {
    // The presenter must exist before injectMembers runs, so members injected that way are not yet
    // set while the constructor executes.
    GuardianPresenter presenter = new GuardianPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * The static route a component takes to this factory; it adds nothing beyond calling the
   * constructor.
   */
  public static Factory<GuardianPresenter> create(
      MembersInjector<GuardianPresenter> membersInjector, Provider<Api> apiProvider) {
    return new GuardianPresenter_Factory(membersInjector, apiProvider);
  }
}
