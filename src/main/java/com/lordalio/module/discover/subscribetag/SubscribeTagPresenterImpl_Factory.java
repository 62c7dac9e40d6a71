/*
 * Dagger factory for the presenter. Each get builds a new SubscribeTagPresenterImpl with an Api
 * taken from its provider, then runs member injection on it. Construction must come first because
 * injection works on an existing instance. create only wraps the two arguments in a new factory.
 */
package com.lordalio.module.discover.subscribetag;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscribeTagPresenterImpl_Factory
    implements Factory<SubscribeTagPresenterImpl> {
  private final MembersInjector<SubscribeTagPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public SubscribeTagPresenterImpl_Factory(
      MembersInjector<SubscribeTagPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public SubscribeTagPresenterImpl get() {
    SubscribeTagPresenterImpl presenter = new SubscribeTagPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<SubscribeTagPresenterImpl> create(
      MembersInjector<SubscribeTagPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new SubscribeTagPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
