/*
 * Builds SignVerifyPresenterImpl instances for Dagger. Each get() passes apiProvider's Api to the
 * @Inject constructor, then lets membersInjector fill in fields on the new instance before
 * returning it. The static create() wraps both dependencies in a new factory.
 */
package com.lordalio.module.write.sign.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignVerifyPresenterImpl_Factory implements Factory<SignVerifyPresenterImpl> {
  private final MembersInjector<SignVerifyPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public SignVerifyPresenterImpl_Factory(
      MembersInjector<SignVerifyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignVerifyPresenterImpl get() {
    // apiProvider.get() runs on every call, so each presenter receives whatever Api instance the
    // provider yields at that moment.
    SignVerifyPresenterImpl presenter = new SignVerifyPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<SignVerifyPresenterImpl> create(
      MembersInjector<SignVerifyPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new SignVerifyPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
