/*
 * Builds the object graph that gives each listed activity and fragment its presenter, through a
 * ComponentBuilder that requires an AppModule and falls back to a default ApiModule. The
 * constructor runs initialize and then initializeSecondary, which fill the provider and injector
 * fields in dependency order; no other method assigns them. One OkHttpClient and one Api, each
 * held in a ScopedProvider, are shared by every presenter factory in the component. For each
 * screen, a presenter provider feeds a BaseActivity or BaseFragment2 members injector.
 * delegatingTo chains then retype that injector for intermediate base classes and for the concrete
 * screen, and the matching inject overload calls the result.
 */
package com.lordalio.base;

import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.base.module.ApiModule_ProvideBookServiceFactory;
import com.lordalio.base.module.ApiModule_ProvideOkHttpClientFactory;
import com.lordalio.base.module.AppModule;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.category.presenter.CategoryPresenterImpl;
import com.lordalio.module.discover.category.presenter.CategoryPresenterImpl_Factory;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter_Factory;
import com.lordalio.module.discover.rank.presenter.RankGroupPresenter;
import com.lordalio.module.discover.rank.presenter.RankGroupPresenter_Factory;
import com.lordalio.module.discover.rank.presenter.RankListPresenter;
import com.lordalio.module.discover.rank.presenter.RankListPresenter_Factory;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.module.discover.rank.fragment.RankListFragment;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.fragment.SearchBookFragment;
import com.lordalio.module.discover.search.fragment.SearchTagFragment;
import com.lordalio.module.discover.search.fragment.SearchUserFragment;
import com.lordalio.module.discover.search.presenter.SearchBookPresenter;
import com.lordalio.module.discover.search.presenter.SearchBookPresenter_Factory;
import com.lordalio.module.discover.search.presenter.SearchPresenter;
import com.lordalio.module.discover.search.presenter.SearchPresenter_Factory;
import com.lordalio.module.discover.search.presenter.SearchTagPresenter;
import com.lordalio.module.discover.search.presenter.SearchTagPresenter_Factory;
import com.lordalio.module.discover.search.presenter.SearchUserPresenter;
import com.lordalio.module.discover.search.presenter.SearchUserPresenter_Factory;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.discover.subscribetag.SubscribeTagPresenterImpl;
import com.lordalio.module.discover.subscribetag.SubscribeTagPresenterImpl_Factory;
import com.lordalio.module.portlet.BookListActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.HomeFragment;
import com.lordalio.module.portlet.HomePortletFragment;
import com.lordalio.module.portlet.IdolRankActivity;
import com.lordalio.module.portlet.presenter.ChannelPresenterImpl;
import com.lordalio.module.portlet.presenter.ChannelPresenterImpl_Factory;
import com.lordalio.module.portlet.presenter.HomePresenter;
import com.lordalio.module.portlet.presenter.HomePresenter_Factory;
import com.lordalio.module.portlet.contract.IdolRankPresenter;
import com.lordalio.module.portlet.presenter.IdolRankPresenter_Factory;
import com.lordalio.module.portlet.presenter.ModulePresenterImpl;
import com.lordalio.module.portlet.presenter.ModulePresenterImpl_Factory;
import com.lordalio.module.portlet.presenter.PortletPresenterImpl;
import com.lordalio.module.portlet.presenter.PortletPresenterImpl_Factory;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.user.withdraw.SilverCoinsPresenter;
import com.lordalio.module.user.withdraw.SilverCoinsPresenterFactory;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignBaseFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.onlinesign.presenter.GuardianPresenter;
import com.lordalio.module.write.onlinesign.presenter.GuardianPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFailPresenter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFailPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFragmentPresenter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFragmentPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignInputPresenter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignInputPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSuccessPresenter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSuccessPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.UploadIdentityCardPresenter;
import com.lordalio.module.write.onlinesign.presenter.UploadIdentityCardPresenter_Factory;
import com.lordalio.module.write.onlinesign.presenter.VerifyRealNamePresenter;
import com.lordalio.module.write.onlinesign.presenter.VerifyRealNamePresenter_Factory;
import com.lordalio.module.write.presenter.EnergyPresenter;
import com.lordalio.module.write.presenter.EnergyPresenterFactory;
import com.lordalio.module.write.presenter.WritePresenter;
import com.lordalio.module.write.presenter.WritePresenterFactory;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;
import com.lordalio.module.write.sign.presenter.SignApplyPresenterImpl;
import com.lordalio.module.write.sign.presenter.SignApplyPresenterImpl_Factory;
import com.lordalio.module.write.sign.presenter.SignVerifyPresenterImpl;
import com.lordalio.module.write.sign.presenter.SignVerifyPresenterImpl_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements ActivityInjector with one inject overload per screen type, each of which only
 * forwards to the final injector field of that screen's chain.
 */
public final class DaggerAppComponent implements ActivityInjector {
  /**
   * Fields follow one pattern per screen: a Provider for the presenter, a MembersInjector at the
   * BaseActivity or BaseFragment2 level, optional delegating injectors for BaseRvActivity,
   * BaseRVFragment, BaseTabActivity or OnlineSignBaseFragment, and a last injector typed to the
   * concrete screen. Declaration order here does not matter, but assignment order in the two init
   * methods does.
   */
  private Provider<RankGroupPresenter> rankGroupPresenterProvider;

  private Provider<OnlineSignPresenter> onlineSignPresenterProvider;

  /**
   * BaseFragment2 injector with the RankGroupPresenter argument; the RankContainerFragment
   * injector delegates straight to it, with no BaseRVFragment step in between.
   */
  private MembersInjector<BaseFragment2<RankGroupPresenter>> rankGroupPresenterInjector;

  private MembersInjector<BaseActivity<OnlineSignPresenter>> onlineSignPresenterInjector;

  private MembersInjector<RankContainerFragment> rankContainerFragmentInjector;

  private MembersInjector<OnLineSignFragmentsActivity> onLineSignFragmentsActivityInjector;

  private Provider<RankListPresenter> rankListPresenterProvider;

  private Provider<OnlineSignFailPresenter> onlineSignFailPresenterProvider;

  private MembersInjector<BaseFragment2<RankListPresenter>> rankListPresenterInjector;

  private MembersInjector<BaseFragment2<OnlineSignFailPresenter>> onlineSignFailPresenterInjector;

  /**
   * Delegates to the BaseFragment2 injector for RankListPresenter, typed for BaseRVFragment with
   * RankList.Elements rows; RankListFragment's injector in turn delegates to this one.
   */
  private MembersInjector<BaseRVFragment<RankListPresenter, RankList.Elements>> rankListRvInjector;

  private MembersInjector<OnlineSignBaseFragment<OnlineSignFailPresenter>>
      onlineSignFailBaseFragmentInjector;

  private MembersInjector<RankListFragment> rankListFragmentInjector;

  private MembersInjector<OnlineSignFailFragment> onlineSignFailFragmentInjector;

  private Provider<SearchPresenter> searchPresenterProvider;

  private Provider<SubscribeTagPresenterImpl> subscribeTagPresenterProvider;

  /**
   * BaseActivity-level injector carrying SearchPresenter, which the GeneralSearchActivity injector
   * delegates to.
   */
  private MembersInjector<BaseActivity<SearchPresenter>> searchActivityInjector;

  private MembersInjector<BaseActivity<SubscribeTagPresenterImpl>> subscribeTagPresenterInjector;

  private MembersInjector<GeneralSearchActivity> generalSearchActivityInjector;

  private MembersInjector<SubribeTagActivity> subribeTagActivityInjector;

  private Provider<SearchBookPresenter> searchBookPresenterProvider;

  private Provider<ModulePresenterImpl> modulePresenterProvider;

  private MembersInjector<BaseFragment2<SearchBookPresenter>> searchBookPresenterInjector;

  private MembersInjector<BaseActivity<ModulePresenterImpl>> modulePresenterInjector;

  private MembersInjector<BaseRVFragment<SearchBookPresenter, BookInfo>> searchBookRvInjector;

  /**
   * BaseRvActivity step with HomePortletResult.BookInfo rows that sits between the
   * ModulePresenterImpl BaseActivity injector and BookListActivity.
   */
  private MembersInjector<BaseRvActivity<ModulePresenterImpl, HomePortletResult.BookInfo>>
      moduleRvActivityInjector;

  private MembersInjector<SearchBookFragment> searchBookFragmentInjector;

  private MembersInjector<BookListActivity> bookListActivityInjector;

  private Provider<SearchTagPresenter> searchTagPresenterProvider;

  private Provider<CategoryPresenterImpl> categoryPresenterProvider;

  private MembersInjector<BaseFragment2<SearchTagPresenter>> searchTagPresenterInjector;

  private MembersInjector<BaseActivity<CategoryPresenterImpl>> categoryPresenterInjector;

  private MembersInjector<BaseRVFragment<SearchTagPresenter, GeneralSearchTagResult.TagsBean>>
      searchTagRvInjector;

  private MembersInjector<BaseRvActivity<CategoryPresenterImpl, HomePortletResult.BookInfo>>
      categoryRvActivityInjector;

  private MembersInjector<SearchTagFragment> searchTagFragmentInjector;

  private MembersInjector<BookClassificationActivity> bookClassificationActivityInjector;

  private Provider<SearchUserPresenter> searchUserPresenterProvider;

  private MembersInjector<BaseFragment2<SearchUserPresenter>> searchUserPresenterInjector;

  private MembersInjector<BaseRVFragment<SearchUserPresenter, User>> searchUserRvInjector;

  private MembersInjector<SearchUserFragment> searchUserFragmentInjector;

  /**
   * Feeds the UserPortletFragment chain: that fragment's presenter type in this component is
   * SilverCoinsPresenter.
   */
  private Provider<SilverCoinsPresenter> silverCoinsPresenterProvider;

  private MembersInjector<BaseFragment2<SilverCoinsPresenter>> silverCoinsPresenterInjector;

  private MembersInjector<UserPortletFragment> userPortletFragmentInjector;

  private Provider<GuardianPresenter> guardianPresenterProvider;

  private MembersInjector<BaseActivity<GuardianPresenter>> guardianActivityPresenterInjector;

  private MembersInjector<GuardianActivity> guardianActivityInjector;

  private Provider<UploadIdentityCardPresenter> uploadIdentityCardPresenterProvider;

  private MembersInjector<BaseActivity<UploadIdentityCardPresenter>>
      uploadIdentityCardPresenterInjector;

  private MembersInjector<UploadIdentityCardActivity> uploadIdentityCardActivityInjector;

  private Provider<OnlineSignFragmentPresenter> onlineSignFragmentPresenterProvider;

  private MembersInjector<BaseFragment2<OnlineSignFragmentPresenter>>
      onlineSignFragmentPresenterInjector;

  private MembersInjector<OnlineSignBaseFragment<OnlineSignFragmentPresenter>>
      onlineSignBaseFragmentInjector;

  private MembersInjector<OnlineSignFragment> onlineSignFragmentInjector;

  private Provider<OnlineSuccessPresenter> onlineSuccessPresenterProvider;

  private MembersInjector<BaseFragment2<OnlineSuccessPresenter>> onlineSuccessPresenterInjector;

  private MembersInjector<OnlineSignBaseFragment<OnlineSuccessPresenter>>
      onlineSuccessBaseFragmentInjector;

  private MembersInjector<OnlineSuccessFragment> onlineSuccessFragmentInjector;

  private Provider<OnlineSignInputPresenter> onlineSignInputPresenterProvider;

  private MembersInjector<BaseFragment2<OnlineSignInputPresenter>>
      onlineSignInputPresenterInjector;

  private MembersInjector<OnlineSignBaseFragment<OnlineSignInputPresenter>>
      onlineSignInputBaseFragmentInjector;

  private MembersInjector<OnlineSignInputFragment> onlineSignInputFragmentInjector;

  private Provider<VerifyRealNamePresenter> verifyRealNamePresenterProvider;

  private MembersInjector<BaseActivity<VerifyRealNamePresenter>> verifyRealNamePresenterInjector;

  private MembersInjector<VerifyRealNameActivity> verifyRealNameActivityInjector;

  private Provider<SignVerifyPresenterImpl> signVerifyPresenterProvider;

  private MembersInjector<BaseActivity<SignVerifyPresenterImpl>> signVerifyPresenterInjector;

  private MembersInjector<WriteBookSigningActivity> writeBookSigningActivityInjector;

  private Provider<SignApplyPresenterImpl> signApplyPresenterProvider;

  private MembersInjector<BaseActivity<SignApplyPresenterImpl>> signApplyPresenterInjector;

  private MembersInjector<WriteBookSignVerifyActivity> writeBookSignVerifyActivityInjector;

  /**
   * Held in a ScopedProvider, so the first get() builds the client from ApiModule and later calls
   * on the same component return that instance.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Also scoped and built from ApiModule plus the client provider above; every presenter factory
   * in this class receives this same provider, so they share one Api per component.
   */
  private Provider<Api> apiProvider;

  private Provider<WritePresenter> writePresenterProvider;

  private MembersInjector<BaseActivity<WritePresenter>> writeCreateNewBookInjector;

  private MembersInjector<WriteCreateNewBookActivity> writeCreateNewBookActivityInjector;

  private Provider<EnergyPresenter> energyPresenterProvider;

  /**
   * BaseActivity injector carrying EnergyPresenter, used by WriteBookInfoSettingActivity.
   */
  private MembersInjector<BaseActivity<EnergyPresenter>> writeBookInfoSettingInjector;

  private MembersInjector<WriteBookInfoSettingActivity> writeBookInfoSettingActivityInjector;

  private Provider<ChannelPresenterImpl> channelPresenterProvider;

  /**
   * BaseFragment2 injector carrying ChannelPresenterImpl; HomeFragment's injector delegates to it.
   */
  private MembersInjector<BaseFragment2<ChannelPresenterImpl>> homeFragmentPresenterInjector;

  private MembersInjector<HomeFragment> homeFragmentInjector;

  private Provider<HomePresenter> homeActivityPresenterProvider;

  private MembersInjector<BaseActivity<HomePresenter>> homeActivityInjector;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private Provider<PortletPresenterImpl> homePortletPresenterProvider;

  private MembersInjector<BaseFragment2<PortletPresenterImpl>> homePortletPresenterInjector;

  private MembersInjector<BaseRVFragment<PortletPresenterImpl, HomePortletResult.ModuleBean>>
      homePortletRvInjector;

  private MembersInjector<HomePortletFragment> homePortletFragmentInjector;

  private Provider<IdolRankPresenter> idolRankPresenterProvider;

  private MembersInjector<BaseActivity<IdolRankPresenter>> idolRankActivityPresenterInjector;

  private MembersInjector<BaseRvActivity<IdolRankPresenter, HomePortletResult.BookInfo>>
      idolRankRvInjector;

  private MembersInjector<IdolRankActivity> idolRankActivityInjector;

  /**
   * Supplies RankConfigPresenter to the RankActivity chain, which passes through a BaseTabActivity
   * step.
   */
  private Provider<RankConfigPresenter> rankPresenterProvider;

  private MembersInjector<BaseActivity<RankConfigPresenter>> rankActivityPresenterInjector;

  private MembersInjector<BaseTabActivity<RankConfigPresenter>> rankTabInjector;

  private MembersInjector<RankActivity> rankActivityInjector;

  /**
   * Callers must set appModule before build(), or build throws IllegalStateException; apiModule
   * may be left unset.
   */
  public static ComponentBuilder builder() {
    return new ComponentBuilder();
  }

  /**
   * Second half of the wiring, run after initialize. It reads apiProvider and
   * uploadIdentityCardPresenterInjector, both assigned in initialize, so calling it first would
   * hand null values to the factories and delegating injectors. The builder parameter is not read
   * here.
   */
  @SuppressWarnings("unchecked")
  private void initializeSecondary(final ComponentBuilder builder) {
    // Finishes the UploadIdentityCardActivity chain whose BaseActivity injector was assigned at
    // the end of initialize.
    this.uploadIdentityCardActivityInjector =
        MembersInjectors.<UploadIdentityCardActivity>delegatingTo(
            uploadIdentityCardPresenterInjector);

    // Each presenter factory gets a no-op members injector, so nothing is injected into the
    // presenter's own fields, plus the shared Api provider. These providers are not wrapped in
    // ScopedProvider, so this class adds no caching for presenters.
    this.onlineSignFragmentPresenterProvider =
        OnlineSignFragmentPresenter_Factory.create(
            MembersInjectors.<OnlineSignFragmentPresenter>noOp(), apiProvider);

    // Within each group the provider field must be assigned before this call reads it, and each
    // delegating injector after the one it wraps; Java passes the field's current value, so a
    // reordering would pass null.
    this.onlineSignFragmentPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<OnlineSignFragmentPresenter>>noOp(),
            onlineSignFragmentPresenterProvider);

    // Adds the OnlineSignBaseFragment level. The sign, success, input and fail fragments each use
    // the same three steps: BaseFragment2, then OnlineSignBaseFragment, then the concrete
    // fragment.
    this.onlineSignBaseFragmentInjector =
        MembersInjectors.<OnlineSignBaseFragment<OnlineSignFragmentPresenter>>delegatingTo(
            onlineSignFragmentPresenterInjector);

    this.onlineSignFragmentInjector =
        MembersInjectors.<OnlineSignFragment>delegatingTo(onlineSignBaseFragmentInjector);

    this.onlineSuccessPresenterProvider =
        OnlineSuccessPresenter_Factory.create(
            MembersInjectors.<OnlineSuccessPresenter>noOp(), apiProvider);

    this.onlineSuccessPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<OnlineSuccessPresenter>>noOp(),
            onlineSuccessPresenterProvider);

    this.onlineSuccessBaseFragmentInjector =
        MembersInjectors.<OnlineSignBaseFragment<OnlineSuccessPresenter>>delegatingTo(
            onlineSuccessPresenterInjector);

    this.onlineSuccessFragmentInjector =
        MembersInjectors.<OnlineSuccessFragment>delegatingTo(onlineSuccessBaseFragmentInjector);

    this.onlineSignInputPresenterProvider =
        OnlineSignInputPresenter_Factory.create(
            MembersInjectors.<OnlineSignInputPresenter>noOp(), apiProvider);

    this.onlineSignInputPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<OnlineSignInputPresenter>>noOp(),
            onlineSignInputPresenterProvider);

    this.onlineSignInputBaseFragmentInjector =
        MembersInjectors.<OnlineSignBaseFragment<OnlineSignInputPresenter>>delegatingTo(
            onlineSignInputPresenterInjector);

    this.onlineSignInputFragmentInjector =
        MembersInjectors.<OnlineSignInputFragment>delegatingTo(onlineSignInputBaseFragmentInjector);

    // Activities use BaseActivity_MembersInjector instead; VerifyRealNameActivity delegates to it
    // directly, with no intermediate base-class step.
    this.verifyRealNamePresenterProvider =
        VerifyRealNamePresenter_Factory.create(
            MembersInjectors.<VerifyRealNamePresenter>noOp(), apiProvider);

    this.verifyRealNamePresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<VerifyRealNamePresenter>>noOp(),
            verifyRealNamePresenterProvider);

    this.verifyRealNameActivityInjector =
        MembersInjectors.<VerifyRealNameActivity>delegatingTo(verifyRealNamePresenterInjector);

    // WriteBookSigningActivity is wired to SignVerifyPresenterImpl, while
    // WriteBookSignVerifyActivity below gets SignApplyPresenterImpl; the pairing comes from the
    // types, not the names.
    this.signVerifyPresenterProvider =
        SignVerifyPresenterImpl_Factory.create(
            MembersInjectors.<SignVerifyPresenterImpl>noOp(), apiProvider);

    this.signVerifyPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<SignVerifyPresenterImpl>>noOp(),
            signVerifyPresenterProvider);

    this.writeBookSigningActivityInjector =
        MembersInjectors.<WriteBookSigningActivity>delegatingTo(signVerifyPresenterInjector);

    this.signApplyPresenterProvider =
        SignApplyPresenterImpl_Factory.create(
            MembersInjectors.<SignApplyPresenterImpl>noOp(), apiProvider);

    this.signApplyPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<SignApplyPresenterImpl>>noOp(),
            signApplyPresenterProvider);

    this.writeBookSignVerifyActivityInjector =
        MembersInjectors.<WriteBookSignVerifyActivity>delegatingTo(signApplyPresenterInjector);

    // These OnlineSign fields are declared near the top of the class but only assigned here, so
    // nothing may read them before initializeSecondary runs.
    this.onlineSignPresenterProvider =
        OnlineSignPresenter_Factory.create(
            MembersInjectors.<OnlineSignPresenter>noOp(), apiProvider);

    this.onlineSignPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<OnlineSignPresenter>>noOp(), onlineSignPresenterProvider);

    this.onLineSignFragmentsActivityInjector =
        MembersInjectors.<OnLineSignFragmentsActivity>delegatingTo(onlineSignPresenterInjector);

    this.onlineSignFailPresenterProvider =
        OnlineSignFailPresenter_Factory.create(
            MembersInjectors.<OnlineSignFailPresenter>noOp(), apiProvider);

    this.onlineSignFailPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<OnlineSignFailPresenter>>noOp(),
            onlineSignFailPresenterProvider);

    this.onlineSignFailBaseFragmentInjector =
        MembersInjectors.<OnlineSignBaseFragment<OnlineSignFailPresenter>>delegatingTo(
            onlineSignFailPresenterInjector);

    this.onlineSignFailFragmentInjector =
        MembersInjectors.<OnlineSignFailFragment>delegatingTo(onlineSignFailBaseFragmentInjector);

    this.subscribeTagPresenterProvider =
        SubscribeTagPresenterImpl_Factory.create(
            MembersInjectors.<SubscribeTagPresenterImpl>noOp(), apiProvider);

    this.subscribeTagPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<SubscribeTagPresenterImpl>>noOp(),
            subscribeTagPresenterProvider);

    this.subribeTagActivityInjector =
        MembersInjectors.<SubribeTagActivity>delegatingTo(subscribeTagPresenterInjector);

    this.modulePresenterProvider =
        ModulePresenterImpl_Factory.create(MembersInjectors.<ModulePresenterImpl>noOp(), apiProvider);

    this.modulePresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<ModulePresenterImpl>>noOp(), modulePresenterProvider);

    // BaseRvActivity step with HomePortletResult.BookInfo rows; BookListActivity goes through it
    // in the same way that BookClassificationActivity goes through the category step below.
    this.moduleRvActivityInjector =
        MembersInjectors.<BaseRvActivity<ModulePresenterImpl, HomePortletResult.BookInfo>>delegatingTo(
            modulePresenterInjector);

    this.bookListActivityInjector =
        MembersInjectors.<BookListActivity>delegatingTo(moduleRvActivityInjector);

    this.categoryPresenterProvider =
        CategoryPresenterImpl_Factory.create(
            MembersInjectors.<CategoryPresenterImpl>noOp(), apiProvider);

    this.categoryPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<CategoryPresenterImpl>>noOp(),
            categoryPresenterProvider);

    this.categoryRvActivityInjector =
        MembersInjectors
            .<BaseRvActivity<CategoryPresenterImpl, HomePortletResult.BookInfo>>delegatingTo(
                categoryPresenterInjector);

    this.bookClassificationActivityInjector =
        MembersInjectors.<BookClassificationActivity>delegatingTo(categoryRvActivityInjector);
  }

  /**
   * Private, so instances come only from ComponentBuilder.build. The two calls must stay in this
   * order because initializeSecondary reads fields that initialize assigns.
   */
  private DaggerAppComponent(ComponentBuilder builder) {
    initialize(builder);
    initializeSecondary(builder);
  }

  /**
   * First half of the wiring. It starts with the shared network objects because every presenter
   * factory after them captures apiProvider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ComponentBuilder builder) {

    // builder.apiModule is not null here, because build() stores a new ApiModule when none was
    // set.
    this.provideOkHttpClientProvider =
        ScopedProvider.create(ApiModule_ProvideOkHttpClientFactory.create(builder.apiModule));

    // Must follow the client provider: the factory captures provideOkHttpClientProvider's current
    // value, which would still be null if the two assignments were swapped.
    this.apiProvider =
        ScopedProvider.create(
            ApiModule_ProvideBookServiceFactory.create(
                builder.apiModule, provideOkHttpClientProvider));

    // Chain for WriteCreateNewBookActivity: presenter provider, then BaseActivity injector, then a
    // delegating injector typed to the activity.
    this.writePresenterProvider =
        WritePresenterFactory.create(MembersInjectors.<WritePresenter>noOp(), apiProvider);

    this.writeCreateNewBookInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<WritePresenter>>noOp(), writePresenterProvider);

    this.writeCreateNewBookActivityInjector =
        MembersInjectors.<WriteCreateNewBookActivity>delegatingTo(writeCreateNewBookInjector);

    this.energyPresenterProvider =
        EnergyPresenterFactory.create(MembersInjectors.<EnergyPresenter>noOp(), apiProvider);

    this.writeBookInfoSettingInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<EnergyPresenter>>noOp(), energyPresenterProvider);

    this.writeBookInfoSettingActivityInjector =
        MembersInjectors.<WriteBookInfoSettingActivity>delegatingTo(writeBookInfoSettingInjector);

    // HomeFragment's presenter is ChannelPresenterImpl, wired at the BaseFragment2 level.
    this.channelPresenterProvider =
        ChannelPresenterImpl_Factory.create(MembersInjectors.<ChannelPresenterImpl>noOp(), apiProvider);

    this.homeFragmentPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<ChannelPresenterImpl>>noOp(), channelPresenterProvider);

    this.homeFragmentInjector = MembersInjectors.<HomeFragment>delegatingTo(homeFragmentPresenterInjector);

    this.homeActivityPresenterProvider =
        HomePresenter_Factory.create(MembersInjectors.<HomePresenter>noOp(), apiProvider);

    this.homeActivityInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<HomePresenter>>noOp(), homeActivityPresenterProvider);

    this.homeActivityMembersInjector =
        MembersInjectors.<HomeActivity>delegatingTo(homeActivityInjector);

    this.homePortletPresenterProvider =
        PortletPresenterImpl_Factory.create(MembersInjectors.<PortletPresenterImpl>noOp(), apiProvider);

    this.homePortletPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<PortletPresenterImpl>>noOp(),
            homePortletPresenterProvider);

    // HomePortletFragment rows are HomePortletResult.ModuleBean, unlike the BookInfo rows used by
    // the activity lists.
    this.homePortletRvInjector =
        MembersInjectors
            .<BaseRVFragment<PortletPresenterImpl, HomePortletResult.ModuleBean>>delegatingTo(
                homePortletPresenterInjector);

    this.homePortletFragmentInjector =
        MembersInjectors.<HomePortletFragment>delegatingTo(homePortletRvInjector);

    this.idolRankPresenterProvider =
        IdolRankPresenter_Factory.create(MembersInjectors.<IdolRankPresenter>noOp(), apiProvider);

    this.idolRankActivityPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<IdolRankPresenter>>noOp(), idolRankPresenterProvider);

    this.idolRankRvInjector =
        MembersInjectors
            .<BaseRvActivity<IdolRankPresenter, HomePortletResult.BookInfo>>delegatingTo(
                idolRankActivityPresenterInjector);

    this.idolRankActivityInjector =
        MembersInjectors.<IdolRankActivity>delegatingTo(idolRankRvInjector);

    // RankActivity gets RankConfigPresenter, and its chain adds a BaseTabActivity step between
    // BaseActivity and the activity.
    this.rankPresenterProvider =
        RankConfigPresenter_Factory.create(
            MembersInjectors.<RankConfigPresenter>noOp(), apiProvider);

    this.rankActivityPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<RankConfigPresenter>>noOp(), rankPresenterProvider);

    this.rankTabInjector =
        MembersInjectors.<BaseTabActivity<RankConfigPresenter>>delegatingTo(
            rankActivityPresenterInjector);

    this.rankActivityInjector = MembersInjectors.<RankActivity>delegatingTo(rankTabInjector);

    // RankContainerFragment delegates straight to this BaseFragment2 injector, whereas
    // RankListFragment below adds a BaseRVFragment step.
    this.rankGroupPresenterProvider =
        RankGroupPresenter_Factory.create(MembersInjectors.<RankGroupPresenter>noOp(), apiProvider);

    this.rankGroupPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<RankGroupPresenter>>noOp(), rankGroupPresenterProvider);

    this.rankContainerFragmentInjector =
        MembersInjectors.<RankContainerFragment>delegatingTo(rankGroupPresenterInjector);

    this.rankListPresenterProvider =
        RankListPresenter_Factory.create(MembersInjectors.<RankListPresenter>noOp(), apiProvider);

    this.rankListPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<RankListPresenter>>noOp(), rankListPresenterProvider);

    this.rankListRvInjector =
        MembersInjectors.<BaseRVFragment<RankListPresenter, RankList.Elements>>delegatingTo(
            rankListPresenterInjector);

    this.rankListFragmentInjector =
        MembersInjectors.<RankListFragment>delegatingTo(rankListRvInjector);

    this.searchPresenterProvider =
        SearchPresenter_Factory.create(MembersInjectors.<SearchPresenter>noOp(), apiProvider);

    this.searchActivityInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<SearchPresenter>>noOp(), searchPresenterProvider);

    this.generalSearchActivityInjector =
        MembersInjectors.<GeneralSearchActivity>delegatingTo(searchActivityInjector);

    this.searchBookPresenterProvider =
        SearchBookPresenter_Factory.create(MembersInjectors.<SearchBookPresenter>noOp(), apiProvider);

    this.searchBookPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<SearchBookPresenter>>noOp(), searchBookPresenterProvider);

    this.searchBookRvInjector =
        MembersInjectors.<BaseRVFragment<SearchBookPresenter, BookInfo>>delegatingTo(
            searchBookPresenterInjector);

    this.searchBookFragmentInjector =
        MembersInjectors.<SearchBookFragment>delegatingTo(searchBookRvInjector);

    this.searchTagPresenterProvider =
        SearchTagPresenter_Factory.create(MembersInjectors.<SearchTagPresenter>noOp(), apiProvider);

    this.searchTagPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<SearchTagPresenter>>noOp(), searchTagPresenterProvider);

    this.searchTagRvInjector =
        MembersInjectors
            .<BaseRVFragment<SearchTagPresenter, GeneralSearchTagResult.TagsBean>>delegatingTo(
                searchTagPresenterInjector);

    this.searchTagFragmentInjector =
        MembersInjectors.<SearchTagFragment>delegatingTo(searchTagRvInjector);

    this.searchUserPresenterProvider =
        SearchUserPresenter_Factory.create(MembersInjectors.<SearchUserPresenter>noOp(), apiProvider);

    this.searchUserPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<SearchUserPresenter>>noOp(), searchUserPresenterProvider);

    this.searchUserRvInjector =
        MembersInjectors.<BaseRVFragment<SearchUserPresenter, User>>delegatingTo(
            searchUserPresenterInjector);

    this.searchUserFragmentInjector =
        MembersInjectors.<SearchUserFragment>delegatingTo(searchUserRvInjector);

    // UserPortletFragment is wired to SilverCoinsPresenter through the BaseFragment2 injector.
    this.silverCoinsPresenterProvider =
        SilverCoinsPresenterFactory.create(MembersInjectors.<SilverCoinsPresenter>noOp(), apiProvider);

    this.silverCoinsPresenterInjector =
        BaseFragment2_MembersInjector.create(
            MembersInjectors.<BaseFragment2<SilverCoinsPresenter>>noOp(),
            silverCoinsPresenterProvider);

    this.userPortletFragmentInjector =
        MembersInjectors.<UserPortletFragment>delegatingTo(silverCoinsPresenterInjector);

    this.guardianPresenterProvider =
        GuardianPresenter_Factory.create(MembersInjectors.<GuardianPresenter>noOp(), apiProvider);

    this.guardianActivityPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<GuardianPresenter>>noOp(), guardianPresenterProvider);

    this.guardianActivityInjector =
        MembersInjectors.<GuardianActivity>delegatingTo(guardianActivityPresenterInjector);

    // The activity-level injector for this chain is assigned at the start of initializeSecondary,
    // which is one reason that method has to run second.
    this.uploadIdentityCardPresenterProvider =
        UploadIdentityCardPresenter_Factory.create(
            MembersInjectors.<UploadIdentityCardPresenter>noOp(), apiProvider);

    this.uploadIdentityCardPresenterInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<UploadIdentityCardPresenter>>noOp(),
            uploadIdentityCardPresenterProvider);
  }

  /**
   * Each overload forwards to the final injector of one screen's chain; for this activity the
   * chain ends at the BaseActivity injector fed by WritePresenter.
   */
  @Override
  public void inject(WriteCreateNewBookActivity activity) {
    writeCreateNewBookActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseActivity injector fed by EnergyPresenter.
   */
  @Override
  public void inject(WriteBookInfoSettingActivity activity) {
    writeBookInfoSettingActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseFragment2 injector fed by ChannelPresenterImpl.
   */
  @Override
  public void inject(HomeFragment fragment) {
    homeFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseActivity injector fed by HomePresenter.
   */
  @Override
  public void inject(HomeActivity activity) {
    homeActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Passes through the BaseRVFragment step to the BaseFragment2 injector fed by
   * PortletPresenterImpl.
   */
  @Override
  public void inject(HomePortletFragment fragment) {
    homePortletFragmentInjector.injectMembers(fragment);
  }

  /**
   * Passes through the BaseRvActivity step to the BaseActivity injector fed by IdolRankPresenter.
   */
  @Override
  public void inject(IdolRankActivity activity) {
    idolRankActivityInjector.injectMembers(activity);
  }

  /**
   * Example trace: rankActivityInjector was built by delegatingTo over rankTabInjector, and
   * rankTabInjector over rankActivityPresenterInjector. The call therefore reaches the
   * BaseActivity injector whose provider is RankConfigPresenter_Factory over apiProvider.
   */
  @Override
  public void inject(RankActivity activity) {
    rankActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseFragment2 injector fed by RankGroupPresenter.
   */
  @Override
  public void inject(RankContainerFragment fragment) {
    rankContainerFragmentInjector.injectMembers(fragment);
  }

  /**
   * Passes through BaseRVFragment to the BaseFragment2 injector fed by RankListPresenter.
   */
  @Override
  public void inject(RankListFragment fragment) {
    rankListFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseActivity injector fed by SearchPresenter.
   */
  @Override
  public void inject(GeneralSearchActivity activity) {
    generalSearchActivityInjector.injectMembers(activity);
  }

  /**
   * Passes through BaseRVFragment with BookInfo rows to the injector fed by SearchBookPresenter.
   */
  @Override
  public void inject(SearchBookFragment fragment) {
    searchBookFragmentInjector.injectMembers(fragment);
  }

  /**
   * Passes through BaseRVFragment with GeneralSearchTagResult.TagsBean rows to the injector fed by
   * SearchTagPresenter.
   */
  @Override
  public void inject(SearchTagFragment fragment) {
    searchTagFragmentInjector.injectMembers(fragment);
  }

  /**
   * Passes through BaseRVFragment with User rows to the injector fed by SearchUserPresenter.
   */
  @Override
  public void inject(SearchUserFragment fragment) {
    searchUserFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseFragment2 injector fed by SilverCoinsPresenter.
   */
  @Override
  public void inject(UserPortletFragment fragment) {
    userPortletFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseActivity injector fed by GuardianPresenter.
   */
  @Override
  public void inject(GuardianActivity activity) {
    guardianActivityInjector.injectMembers(activity);
  }

  /**
   * Uses the one chain split across both init methods: the BaseActivity injector comes from
   * initialize and the activity-level delegate from initializeSecondary.
   */
  @Override
  public void inject(UploadIdentityCardActivity activity) {
    uploadIdentityCardActivityInjector.injectMembers(activity);
  }

  /**
   * Goes through OnlineSignBaseFragment to the BaseFragment2 injector fed by
   * OnlineSignFragmentPresenter.
   */
  @Override
  public void inject(OnlineSignFragment fragment) {
    onlineSignFragmentInjector.injectMembers(fragment);
  }

  /**
   * Goes through OnlineSignBaseFragment to the injector fed by OnlineSuccessPresenter.
   */
  @Override
  public void inject(OnlineSuccessFragment fragment) {
    onlineSuccessFragmentInjector.injectMembers(fragment);
  }

  /**
   * Goes through OnlineSignBaseFragment to the injector fed by OnlineSignInputPresenter.
   */
  @Override
  public void inject(OnlineSignInputFragment fragment) {
    onlineSignInputFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseActivity injector fed by VerifyRealNamePresenter.
   */
  @Override
  public void inject(VerifyRealNameActivity activity) {
    verifyRealNameActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseActivity injector fed by SignVerifyPresenterImpl.
   */
  @Override
  public void inject(WriteBookSigningActivity activity) {
    writeBookSigningActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseActivity injector fed by SignApplyPresenterImpl.
   */
  @Override
  public void inject(WriteBookSignVerifyActivity activity) {
    writeBookSignVerifyActivityInjector.injectMembers(activity);
  }

  /**
   * Ends at the BaseActivity injector fed by OnlineSignPresenter.
   */
  @Override
  public void inject(OnLineSignFragmentsActivity activity) {
    onLineSignFragmentsActivityInjector.injectMembers(activity);
  }

  /**
   * Goes through OnlineSignBaseFragment to the injector fed by OnlineSignFailPresenter.
   */
  @Override
  public void inject(OnlineSignFailFragment fragment) {
    onlineSignFailFragmentInjector.injectMembers(fragment);
  }

  /**
   * Ends at the BaseActivity injector fed by SubscribeTagPresenterImpl.
   */
  @Override
  public void inject(SubribeTagActivity activity) {
    subribeTagActivityInjector.injectMembers(activity);
  }

  /**
   * Passes through BaseRvActivity to the injector fed by ModulePresenterImpl.
   */
  @Override
  public void inject(BookListActivity activity) {
    bookListActivityInjector.injectMembers(activity);
  }

  /**
   * Passes through BaseRvActivity to the injector fed by CategoryPresenterImpl.
   */
  @Override
  public void inject(BookClassificationActivity activity) {
    bookClassificationActivityInjector.injectMembers(activity);
  }

  /**
   * Collects modules before the component exists. build() may be called more than once, and each
   * call creates a separate component with its own scoped client and Api.
   */
  public static final class ComponentBuilder {
    private AppModule appModule;

    private ApiModule apiModule;

    private ComponentBuilder() {}

    /**
     * appModule is mandatory and is checked only here. A missing apiModule is replaced by a new
     * ApiModule stored on the builder, so a later build() reuses that same module.
     */
    public ActivityInjector build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException instead of deferring to build(), and returns
     * this for chaining.
     */
    public ComponentBuilder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    /**
     * Same null rule as appModule; setting it replaces the default ApiModule that build() would
     * otherwise create.
     */
    public ComponentBuilder apiModule(ApiModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
