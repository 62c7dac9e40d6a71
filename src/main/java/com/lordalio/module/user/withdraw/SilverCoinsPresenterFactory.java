/*
 * Dagger factory for SilverCoinsPresenter. Each get() takes an Api from the provider, constructs a
 * new presenter with it, then runs the members injector on that instance before returning it.
 */
package com.lordalio.module.user.withdraw;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SilverCoinsPresenterFactory implements Factory<SilverCoinsPresenter> {
    private final MembersInjector<SilverCoinsPresenter> membersInjector;
    private final Provider<Api> apiProvider;

    public SilverCoinsPresenterFactory(
            MembersInjector<SilverCoinsPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SilverCoinsPresenter get() {
        SilverCoinsPresenter instance = new SilverCoinsPresenter(apiProvider.get());
        // Member injection runs after construction, so injected fields are only set once the
        // constructor has stored the Api.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SilverCoinsPresenter> create(
            MembersInjector<SilverCoinsPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SilverCoinsPresenterFactory(membersInjector, apiProvider);
    }
}
