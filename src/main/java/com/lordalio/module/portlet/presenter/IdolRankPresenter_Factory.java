/*
 * Dagger factory exposed as a Factory of the IdolRankPresenter interface, while its get() builds
 * the IdolRankPresenterImpl class from this package.
 */
package com.lordalio.module.portlet.presenter;

import com.lordalio.api.Api;
import com.lordalio.module.portlet.contract.IdolRankPresenter;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdolRankPresenter_Factory implements Factory<IdolRankPresenter> {
  private final MembersInjector<IdolRankPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public IdolRankPresenter_Factory(
      MembersInjector<IdolRankPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public IdolRankPresenter get() {
    // The concrete class is chosen here, so callers depend only on the interface; the members
    // injector is typed to that interface and receives the Impl through it.
    IdolRankPresenter presenter = new IdolRankPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<IdolRankPresenter> create(
      MembersInjector<IdolRankPresenter> membersInjector, Provider<Api> apiProvider) {
    return new IdolRankPresenter_Factory(membersInjector, apiProvider);
  }
}
