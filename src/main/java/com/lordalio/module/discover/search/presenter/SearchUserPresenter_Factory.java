/*
 * Dagger factory for SearchUserPresenter: the Api comes from apiProvider through the constructor,
 * and any further injected members are set by membersInjector before the presenter is returned.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SearchUserPresenter_Factory implements Factory<SearchUserPresenter> {
    private final MembersInjector<SearchUserPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public SearchUserPresenter_Factory(
            MembersInjector<SearchUserPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    /**
     * Builds a new presenter on each call, so two callers never share a presenter through this
     * factory; any caching is up to the provider that wraps it.
     */
    @Override
    public SearchUserPresenter get() {
        SearchUserPresenter instance =
                new SearchUserPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SearchUserPresenter> create(
            MembersInjector<SearchUserPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SearchUserPresenter_Factory(membersInjector, apiProvider);
    }
}
