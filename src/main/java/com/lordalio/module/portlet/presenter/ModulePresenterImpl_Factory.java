/*
 * Builds ModulePresenterImpl for Dagger. Every get() creates a fresh presenter around the Api
 * supplied by apiProvider and then applies the members injector. The static create() only wraps
 * the constructor.
 */
package com.lordalio.module.portlet.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModulePresenterImpl_Factory implements Factory<ModulePresenterImpl> {
  private final MembersInjector<ModulePresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public ModulePresenterImpl_Factory(
      MembersInjector<ModulePresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public ModulePresenterImpl get() {
    ModulePresenterImpl presenter = new ModulePresenterImpl(apiProvider.get());
    // Member injection happens after the constructor has stored the Api, and the fully injected
    // instance is returned.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<ModulePresenterImpl> create(
      MembersInjector<ModulePresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new ModulePresenterImpl_Factory(membersInjector, apiProvider);
  }
}
