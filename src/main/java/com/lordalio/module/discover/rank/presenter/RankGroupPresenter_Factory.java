/*
 * Dagger factory for RankGroupPresenter. get builds a new presenter with an Api taken from the
 * provider, then runs the members injector on it. create wraps the two inputs in a new factory,
 * and each get call returns a fresh instance.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class RankGroupPresenter_Factory implements Factory<RankGroupPresenter> {
    private final MembersInjector<RankGroupPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public RankGroupPresenter_Factory(
            MembersInjector<RankGroupPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public RankGroupPresenter get() {
        // Constructor injection comes first and member injection second, so injected members are
        // set on a fully built object.
        RankGroupPresenter instance =
                new RankGroupPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<RankGroupPresenter> create(
            MembersInjector<RankGroupPresenter> membersInjector, Provider<Api> apiProvider) {
        return new RankGroupPresenter_Factory(membersInjector, apiProvider);
    }
}
