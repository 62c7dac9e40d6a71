/*
 * Dagger factory for RankListPresenter. get constructs the presenter with an Api from the
 * provider, then applies the members injector to it. create returns a new factory over the given
 * injector and provider, and each get call returns a separate instance.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class RankListPresenter_Factory implements Factory<RankListPresenter> {
    private final MembersInjector<RankListPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public RankListPresenter_Factory(
            MembersInjector<RankListPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public RankListPresenter get() {
        // The Api is fetched from the provider on each get, so each presenter receives whatever
        // instance the provider supplies at that moment.
        RankListPresenter instance =
                new RankListPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<RankListPresenter> create(
            MembersInjector<RankListPresenter> membersInjector, Provider<Api> apiProvider) {
        return new RankListPresenter_Factory(membersInjector, apiProvider);
    }
}
