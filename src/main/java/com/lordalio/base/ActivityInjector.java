/*
 * Lists one inject overload for each activity or fragment that receives a presenter.
 * BaseFragment2.onAttach passes ComponentHolder.get() to the subclass's inject(ActivityInjector).
 * The subclass then calls injector.inject(this), and Java picks the overload by the static type of
 * this. A new screen needs its own overload here before its inject call can compile against its
 * concrete class. The generated injectors below then fill the presenter field after the
 * supertype's members.
 */
package com.lordalio.base;

import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.module.discover.rank.fragment.RankListFragment;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.fragment.SearchBookFragment;
import com.lordalio.module.discover.search.fragment.SearchTagFragment;
import com.lordalio.module.discover.search.fragment.SearchUserFragment;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.portlet.BookListActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.HomeFragment;
import com.lordalio.module.portlet.HomePortletFragment;
import com.lordalio.module.portlet.IdolRankActivity;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;

/**
 * 应用的 Dagger 组件：为每个界面注入 presenter（实现见 DaggerAppComponent）
 */
public interface ActivityInjector {
    /**
     * Overloads for the writing screens and the online-signing flow cover both activities and
     * their fragments.
     */
    void inject(WriteCreateNewBookActivity activity);

    void inject(WriteBookInfoSettingActivity activity);

    /**
     * HomeFragment and HomePortletFragment have separate overloads, so each gets its own presenter
     * type.
     */
    void inject(HomeFragment fragment);

    void inject(HomeActivity activity);

    void inject(HomePortletFragment fragment);

    void inject(IdolRankActivity activity);

    /**
     * Ranking has one overload each for the activity, the container fragment and the list
     * fragment.
     */
    void inject(RankActivity activity);

    void inject(RankContainerFragment fragment);

    void inject(RankListFragment fragment);

    /**
     * The search activity and its three result fragments, for books, tags and users, are injected
     * separately.
     */
    void inject(GeneralSearchActivity activity);

    void inject(SearchBookFragment fragment);

    void inject(SearchTagFragment fragment);

    void inject(SearchUserFragment fragment);

    void inject(UserPortletFragment fragment);

    void inject(GuardianActivity activity);

    void inject(UploadIdentityCardActivity activity);

    void inject(OnlineSignFragment fragment);

    void inject(OnlineSuccessFragment fragment);

    void inject(OnlineSignInputFragment fragment);

    void inject(VerifyRealNameActivity activity);

    void inject(WriteBookSigningActivity activity);

    void inject(WriteBookSignVerifyActivity activity);

    void inject(OnLineSignFragmentsActivity activity);

    void inject(OnlineSignFailFragment fragment);

    void inject(SubribeTagActivity activity);

    void inject(BookListActivity activity);

    void inject(BookClassificationActivity activity);
}
