/*
 * Dagger factory for SearchTagPresenter whose get() combines constructor injection of the Api with
 * member injection afterwards; whether presenters share one Api depends on the provider passed in.
 */
package com.lordalio.module.discover.search.presenter;

import com.lordalio.api.Api;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SearchTagPresenter_Factory implements Factory<SearchTagPresenter> {
    private final MembersInjector<SearchTagPresenter> membersInjector;

    private final Provider<Api> apiProvider;

    public SearchTagPresenter_Factory(
            MembersInjector<SearchTagPresenter> membersInjector, Provider<Api> apiProvider) {
        this.membersInjector = membersInjector;
        this.apiProvider = apiProvider;
    }

    @Override
    public SearchTagPresenter get() {
        SearchTagPresenter instance =
                new SearchTagPresenter(apiProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static construction path for the component; it only wraps the two arguments in a new factory
     * and keeps no state shared between factories.
     */
    public static Factory<SearchTagPresenter> create(
            MembersInjector<SearchTagPresenter> membersInjector, Provider<Api> apiProvider) {
        return new SearchTagPresenter_Factory(membersInjector, apiProvider);
    }
}
