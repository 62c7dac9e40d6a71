/*
 * Dagger factory that produces SearchPresenter instances and never caches one: every get() call
 * asks apiProvider for an Api and builds a new presenter around it.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
    private final MembersInjector<SearchPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public SearchPresenter_Factory(
            MembersInjector<SearchPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SearchPresenter get() {
        SearchPresenter instance =
                new SearchPresenter(apiProvider.get());
        // Injection of annotated members has to follow construction, since those members belong to
        // an instance that exists only after the constructor call.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SearchPresenter> create(
            MembersInjector<SearchPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SearchPresenter_Factory(membersInjector, apiProvider);
    }
}
