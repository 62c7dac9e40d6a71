/*
 * Builds WritePresenter objects for Dagger in the same way: each get() call takes an Api from the
 * provider, constructs the presenter with it, then applies members injection before returning it,
 * so every call yields a separate instance.
 */
package com.lordalio.module.write.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class WritePresenterFactory implements Factory<WritePresenter> {
  private final MembersInjector<WritePresenter> membersInjector;

  private final Provider<Api> apiProvider;

  public WritePresenterFactory(
      MembersInjector<WritePresenter> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public WritePresenter get() {
    WritePresenter instance = new WritePresenter(apiProvider.get());
    // Runs after the constructor so injected fields or methods see a fully built object; skipping
    // it would leave those members unset.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that only stores the providers; no presenter is created until get() runs.
   */
  public static Factory<WritePresenter> create(
      MembersInjector<WritePresenter> membersInjector, Provider<Api> apiProvider) {
    return new WritePresenterFactory(membersInjector, apiProvider);
  }
}
