/*
 * Dagger factory creating OnlineSignFailPresenter instances: get() fetches an Api from
 * apiProvider, passes it to the constructor and finishes the object with membersInjector.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the presenter from an injected Api.
 */
public final class OnlineSignFailPresenter_Factory implements Factory<OnlineSignFailPresenter> {
  private final MembersInjector<OnlineSignFailPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  /**
   * Both dependencies are held as final fields and never replaced, so every presenter this factory
   * makes draws on the same provider and injector.
   */
  public OnlineSignFailPresenter_Factory(
      MembersInjector<OnlineSignFailPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnlineSignFailPresenter get() {
    OnlineSignFailPresenter presenter = new OnlineSignFailPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<OnlineSignFailPresenter> create(
      MembersInjector<OnlineSignFailPresenter> membersInjector, Provider<Api> apiProvider) {
    return new OnlineSignFailPresenter_Factory(membersInjector, apiProvider);
  }
}
