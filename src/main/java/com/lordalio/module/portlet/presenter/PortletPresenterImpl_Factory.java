/*
 * Dagger factory that returns a newly constructed PortletPresenterImpl from every get() call,
 * passing the Api from apiProvider to its constructor and then running member injection.
 */
package com.lordalio.module.portlet.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PortletPresenterImpl_Factory implements Factory<PortletPresenterImpl> {
  private final MembersInjector<PortletPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  /**
   * Arguments are kept without checks; a null injector or provider shows up only as a
   * NullPointerException once get() is called.
   */
  public PortletPresenterImpl_Factory(
      MembersInjector<PortletPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public PortletPresenterImpl get() {
    PortletPresenterImpl presenter = new PortletPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<PortletPresenterImpl> create(
      MembersInjector<PortletPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new PortletPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
