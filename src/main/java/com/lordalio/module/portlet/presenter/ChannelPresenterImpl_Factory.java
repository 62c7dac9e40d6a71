/*
 * Builds ChannelPresenterImpl for Dagger. Each get() call constructs a new presenter with the Api
 * from apiProvider, then runs the members injector on it before returning it. create() is a static
 * shorthand for the constructor.
 */
package com.lordalio.module.portlet.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelPresenterImpl_Factory implements Factory<ChannelPresenterImpl> {
  private final MembersInjector<ChannelPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public ChannelPresenterImpl_Factory(
      MembersInjector<ChannelPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public ChannelPresenterImpl get() {
    ChannelPresenterImpl presenter = new ChannelPresenterImpl(apiProvider.get());
    // Runs after construction, so members are injected into a presenter that already holds its
    // Api.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<ChannelPresenterImpl> create(
      MembersInjector<ChannelPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new ChannelPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
