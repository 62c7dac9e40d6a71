/*
 * Dagger factory for SearchBookPresenter: each get() constructs a new presenter with the Api taken
 * from apiProvider at that moment, then hands it to the members injector.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SearchBookPresenter_Factory implements Factory<SearchBookPresenter> {
    private final MembersInjector<SearchBookPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    /**
     * Stores both dependencies as given; unlike the ApiModule factories it asserts nothing, so a
     * null here surfaces as a NullPointerException on the first get().
     */
    public SearchBookPresenter_Factory(
            MembersInjector<SearchBookPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SearchBookPresenter get() {
        SearchBookPresenter instance =
                new SearchBookPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SearchBookPresenter> create(
            MembersInjector<SearchBookPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SearchBookPresenter_Factory(membersInjector, apiProvider);
    }
}
