/*
 * Dagger factory whose get() returns a fresh OnlineSignFragmentPresenter each time, with the Api
 * handed to its constructor and the remaining injected members set afterwards by membersInjector.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the presenter from an injected Api.
 */
public final class OnlineSignFragmentPresenter_Factory implements Factory<OnlineSignFragmentPresenter> {
  private final MembersInjector<OnlineSignFragmentPresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public OnlineSignFragmentPresenter_Factory(
      MembersInjector<OnlineSignFragmentPresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnlineSignFragmentPresenter get() {
    // apiProvider.get() runs on every call, so the Api each presenter receives is whatever that
    // provider yields at that time, whether shared or new.
    OnlineSignFragmentPresenter presenter = new OnlineSignFragmentPresenter(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<OnlineSignFragmentPresenter> create(
      MembersInjector<OnlineSignFragmentPresenter> membersInjector, Provider<Api> apiProvider) {
    return new OnlineSignFragmentPresenter_Factory(membersInjector, apiProvider);
  }
}
