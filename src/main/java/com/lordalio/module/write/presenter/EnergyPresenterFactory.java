/*
 * Builds EnergyPresenter objects for Dagger: each get() call takes a fresh Api from the provider,
 * passes it to the constructor, then runs the members injector on the new object before handing it
 * out, so every call yields a separate presenter.
 */
package com.lordalio.module.write.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnergyPresenterFactory implements Factory<EnergyPresenter> {
  private final MembersInjector<EnergyPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public EnergyPresenterFactory(
      MembersInjector<EnergyPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public EnergyPresenter get() {
    EnergyPresenter instance = new EnergyPresenter(apiProvider.get());
    // The constructor sets only api; members injection fills any other injected members of the
    // presenter's class hierarchy and must follow construction.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that only wraps the two providers; no presenter is built until get() is
   * called.
   */
  public static Factory<EnergyPresenter> create(
      MembersInjector<EnergyPresenter> membersInjector, Provider<Api> apiProvider) {
    return new EnergyPresenterFactory(membersInjector, apiProvider);
  }
}
