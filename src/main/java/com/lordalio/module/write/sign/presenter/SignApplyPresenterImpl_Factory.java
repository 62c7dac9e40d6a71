/*
 * Builds SignApplyPresenterImpl instances for Dagger. Each get() takes an Api from apiProvider,
 * runs the @Inject constructor, and then applies membersInjector to the new object before
 * returning it. Member injection needs a constructed instance, so it must come after the
 * constructor. The static create() wraps both dependencies in a new factory.
 */
package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignApplyPresenterImpl_Factory implements Factory<SignApplyPresenterImpl> {
  private final MembersInjector<SignApplyPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public SignApplyPresenterImpl_Factory(
      MembersInjector<SignApplyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignApplyPresenterImpl get() {
    SignApplyPresenterImpl presenter = new SignApplyPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<SignApplyPresenterImpl> create(
      MembersInjector<SignApplyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new SignApplyPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
