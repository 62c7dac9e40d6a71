/*
 * Injects BaseActivity's presenter field. injectMembers first lets the supertype injector fill
 * inherited members, then assigns presenter from the provider. create is a static factory with the
 * same two inputs as the constructor.
 */
package com.lordalio.base;

import com.ixneren.gluepudding.core.BaseContract;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseActivity's injected presenter field after the supertype's members.
 */
public final class BaseActivity_MembersInjector<T1 extends BaseContract.BasePresenter>
    implements MembersInjector<BaseActivity<T1>> {
  private final MembersInjector<? super BaseActivity<T1>> supertypeInjector;

  private final Provider<T1> presenterProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<? super BaseActivity<T1>> supertypeInjector, Provider<T1> presenterProvider) {
    this.supertypeInjector = supertypeInjector;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseActivity<T1> instance) {
    if (instance == null) {
      // A null target fails fast with NullPointerException before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members come first, so anything inherited is set before presenter.
    supertypeInjector.injectMembers(instance);
    // Each injection gets what the provider returns; unscoped factories give a new presenter.
    instance.presenter = presenterProvider.get();
  }

  /**
   * Only builds the injector. No injection happens until injectMembers is called.
   */
  public static <T1 extends BaseContract.BasePresenter> MembersInjector<BaseActivity<T1>> create(
      MembersInjector<? super BaseActivity<T1>> supertypeInjector, Provider<T1> presenterProvider) {
    return new BaseActivity_MembersInjector<T1>(supertypeInjector, presenterProvider);
  }
}
