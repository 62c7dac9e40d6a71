/*
 * Dagger factory that builds a fresh RankConfigPresenter on every get() call: the Api is passed to
 * the constructor, then the members injector fills the remaining injected members. create() is the
 * static entry a component uses to obtain the factory.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class RankConfigPresenter_Factory implements Factory<RankConfigPresenter> {
    private final MembersInjector<RankConfigPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public RankConfigPresenter_Factory(
            MembersInjector<RankConfigPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public RankConfigPresenter get() {
        // Member injection runs only after the constructor returns, so members injected that way
        // are still unset inside the constructor.
        RankConfigPresenter instance =
                new RankConfigPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<RankConfigPresenter> create(
            MembersInjector<RankConfigPresenter> membersInjector, Provider<Api> apiProvider) {
        return new RankConfigPresenter_Factory(membersInjector, apiProvider);
    }
}
