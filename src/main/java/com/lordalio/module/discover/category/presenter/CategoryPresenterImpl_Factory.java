/*
 * Dagger factory for CategoryPresenterImpl. Each get() builds a new presenter from the Api its
 * provider supplies, then runs the members injector on that instance. Constructor injection
 * therefore always happens before any field or method injection.
 */
package com.lordalio.module.discover.category.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryPresenterImpl_Factory implements Factory<CategoryPresenterImpl> {
  private final MembersInjector<CategoryPresenterImpl> membersInjector;

  private final Provider<Api> apiProvider;

  public CategoryPresenterImpl_Factory(
      MembersInjector<CategoryPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    this.membersInjector = membersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public CategoryPresenterImpl get() {
    CategoryPresenterImpl presenter = new CategoryPresenterImpl(apiProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  /**
   * Only stores the two arguments; no presenter is built until get() is called.
   */
  public static Factory<CategoryPresenterImpl> create(
      MembersInjector<CategoryPresenterImpl> membersInjector, Provider<Api> apiProvider) {
    return new CategoryPresenterImpl_Factory(membersInjector, apiProvider);
  }
}
