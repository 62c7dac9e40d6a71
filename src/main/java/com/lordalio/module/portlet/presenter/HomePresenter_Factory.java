/*
 * Dagger factory that creates HomePresenter objects, each built from the Api that apiProvider
 * yields at that moment and then completed by the members injector.
 */
package com.lordalio.module.portlet.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public HomePresenter_Factory(
      MembersInjector<HomePresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public HomePresenter get() {
    // Each get() yields a distinct presenter, so holding the factory does not keep any single
    // presenter alive.
    HomePresenter presenter = new HomePresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> membersInjector, Provider<Api> apiProvider) {
    return new HomePresenter_Factory(membersInjector, apiProvider);
  }
}
