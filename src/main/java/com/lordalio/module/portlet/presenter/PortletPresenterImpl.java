/*
 * Loads a home channel's portlet, cleans and classifies its modules into display types, and also
 * serves the recommendation list below it, subscribed tags and a book unlike action. loadPortlet
 * drops modules without books unless their type is whitelisted, and maps each kept module to an
 * itemModuleType. It then stamps tracking fields through fillBookInfos and hands a new filtered
 * result to showPortlet. An interest module stores imageCyclicSequence and dataApi, which
 * loadRecommendBooks reads. Recommendations therefore need an earlier loadPortlet that returned an
 * interest module; without one, dataApi stays empty and an empty result is shown.
 */
package com.lordalio.module.portlet.presenter;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.HomeRecommendBooks;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.bean.subscribetag.SubscribeTagBean;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.prefs.SubscribeTagPrefs;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.portlet.contract.PortletPresenter;
import com.lordalio.module.portlet.contract.PortletView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PortletPresenterImpl extends RxPresenter<PortletView> implements PortletPresenter<PortletView> {

    private Api api;

    @Inject
    public PortletPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Layout pattern for recommendation rows, copied from the last interest module seen by
     * loadPortlet. It stays null until then, and while it is null loadRecommendBooks builds no
     * modules.
     */
    private int[] imageCyclicSequence;

    /**
     * Endpoint for recommendation requests, also taken from the last interest module; a later
     * channel whose portlet has an interest module replaces it.
     */
    private String dataApi = "";

    /**
     * Channel keys whose page preloads this presenter instance has already requested.
     */
    private HashSet<String> loadedChannelKeys = new HashSet<>();

    private void preloadChannelModules(String channelKey) {
        // HashSet.add returns false for a key already present, so each channel's preload runs at
        // most once per presenter.
        boolean isNewChannel = loadedChannelKeys.add(channelKey);
        if (!isNewChannel)
            return;
        // Fixed (page, count) requests are sent to the view in this order, ending with page 9999.
        view.showPortletPage(channelKey, 1, 3);
        view.showPortletPage(channelKey, 2, 1);
        view.showPortletPage(channelKey, 3, 1);
        view.showPortletPage(channelKey, 4, 1);
        view.showPortletPage(channelKey, 5, 15);
        view.showPortletPage(channelKey, 6, 10);
        view.showPortletPage(channelKey, 7, 10);
        view.showPortletPage(channelKey, 8, 10);
        view.showPortletPage(channelKey, 9, 10);
        view.showPortletPage(channelKey, 10, 10);
        view.showPortletPage(channelKey, 11, 2);
        view.showPortletPage(channelKey, 12, 5);
        view.showPortletPage(channelKey, 13, 5);
        view.showPortletPage(channelKey, 14, 15);
        view.showPortletPage(channelKey, 15, 20);
        view.showPortletPage(channelKey, 16, 1);
        view.showPortletPage(channelKey, 17, 10);
        view.showPortletPage(channelKey, 18, 5);
        view.showPortletPage(channelKey, 19, 1);
        view.showPortletPage(channelKey, 20, 1);
        view.showPortletPage(channelKey, 21, 1);
        view.showPortletPage(channelKey, 22, 2);
        view.showPortletPage(channelKey, 23, 2);
        view.showPortletPage(channelKey, 24, 2);
        view.showPortletPage(channelKey, 9999, 5);
    }

    public void loadPortlet(final String channelKey, final String channelName) {
        // A null key makes no request and calls no view method.
        if (channelKey == null)
            return;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("version", "20200704");
        paramMap.put("channel_unique_key", channelKey);
        addDisposable(RxUtil.applySchedulers(api.getHomePortlet(paramMap), new SampleProgressObserver<HomePortletResult>(view) {
            @Override
            public void onNext(HomePortletResult o) {
                // A null response, or one without data, is passed to the view unfiltered, and in
                // that case no preloads are requested.
                if (o != null && o.data != null) {
                    preloadChannelModules(channelKey);//首先加载所有需要预加载的模块
                    // A new result collects the kept modules; o.data itself is also changed,
                    // because rejected modules are removed from it in place.
                    HomePortletResult filteredPortletResult = new HomePortletResult();
                    filteredPortletResult.data = new ArrayList<>();
                    for (int i = 0; i < o.data.size(); i++) {
                        // A module stays if it has at least one book or its type is one of the
                        // five listed, which are kept even without books.
                        if ((o.data.get(i).data != null && o.data.get(i).data.size() > 0) || ("separated".equals(o.data.get(i).module_type))
                                || "individuation".equals(o.data.get(i).module_type)
                                || "contribute".equals(o.data.get(i).module_type)
                                || "login_guide".equals(o.data.get(i).module_type)
                                || "interest".equals(o.data.get(i).module_type)) {
                            // Each book is passed as both target and source, so a book lacking
                            // pinned info gets one built from its own fields.
                            for (int j = 0; o.data.get(i).data != null && j < o.data.get(i).data.size(); j++) {
                                copyPinnedInfo(o.data.get(i).data.get(j), o.data.get(i).data.get(j));
                            }
                        } else {
                            //异常模块（展示信息有误）过滤掉
                            o.data.remove(i);
                            // Removal shifts later modules down one slot, so the index steps back
                            // to examine the module that now sits at i.
                            i--;
                            continue;
                        }

                        // itemModuleType starts from the raw module_type and is rewritten below;
                        // module_type itself stays untouched and is what fillBookInfos records.
                        o.data.get(i).itemModuleType = o.data.get(i).module_type;
                        if (o.data.get(i).itemModuleType.equals("tag_select_customcolumn")) {//tag_select_customcolumn都使用customcolumn的模式来展示
                            o.data.get(i).itemModuleType = "customcolumn";
                        }
                        // Whitelisted types that arrived with null data end here and never reach
                        // the filtered result.
                        if (o.data.get(i).data == null)//模块的书籍数据为空,则直接忽略
                            continue;
                        // Cases that continue decide on their own whether to add the module. Cases
                        // that break fall through to the cyclic_sequence mapping, which always
                        // adds it.
                        switch (o.data.get(i).itemModuleType) {
                            case "rolling":
                            case "carousel":
                                if (o.data.get(i).data.size() > 0) {
                                    filteredPortletResult.data.add(o.data.get(i));
                                }
                                continue;
                            // These three types and customcolumn take their final display type
                            // from cyclic_sequence.
                            case "hot_book_select":
                                break;
                            case "new_book_soar"://新书飙升
                                break;
                            case "finished_book_scriptures"://完本经典
                                break;
                            case "interest":
                                // Saved for loadRecommendBooks; the interest module is added
                                // without going through the cyclic_sequence mapping.
                                imageCyclicSequence = o.data.get(i).image_cyclic_sequence;
                                dataApi = o.data.get(i).data_api;
                                filteredPortletResult.data.add(o.data.get(i));
                                continue;
                            case "customcolumn": {
                                // Example: target "list/7" with image_orientation "vertical"
                                // becomes "list/7/vertical" on Android, where File.separator is
                                // "/". A target that already names horizontal or vertical, or a
                                // null orientation, leaves the target unchanged.
                                boolean includeOrientation = o.data.get(i).target.contains("horizontal")
                                        || o.data.get(i).image_orientation == null
                                        || o.data.get(i).target.contains("vertical");
                                if (!includeOrientation) {//target中未带方向时追加image_orientation
                                    o.data.get(i).target += File.separator + o.data.get(i).image_orientation;
                                }
                                break;
                            }
                            default:
                                // Every other type is kept as is, except that a rank module whose
                                // item_orientation is vertical is shown as vertical_books.
                                if (o.data.get(i).itemModuleType.equals("rank")) {//rank模块竖向展示时使用vertical_books来处理
                                    if (o.data.get(i).item_orientation.equals("vertical")) {
                                        o.data.get(i).itemModuleType = "vertical_books";
                                    }
                                    filteredPortletResult.data.add(o.data.get(i));
                                } else {
                                    filteredPortletResult.data.add(o.data.get(i));
                                }
                                continue;
                        }
                        //按cyclic_sequence决定书籍列表的展示样式
                        int[] cyclicSequence = o.data.get(i).cyclic_sequence;
                        // Mapping: [1] gives vertical_books, [99] gives customcolumn, [2,2] gives
                        // two_two, [1,4] and [1,3] both give one_four, and [3,3] gives
                        // item_three_three. Any other sequence keeps the type set so far.
                        if (cyclicSequence.length == 1) {
                            if (cyclicSequence[0] == 1) {
                                o.data.get(i).itemModuleType = "vertical_books";
                            } else if (cyclicSequence[0] == 99) {
                                o.data.get(i).itemModuleType = "customcolumn";
                            }
                        }
                        if (cyclicSequence.length == 2) {
                            if (cyclicSequence[0] == 2 && cyclicSequence[1] == 2) {
                                o.data.get(i).itemModuleType = "two_two";
                            } else if (cyclicSequence[0] == 1 && cyclicSequence[1] == 4) {
                                o.data.get(i).itemModuleType = "one_four";
                            } else if (cyclicSequence[0] == 1 && cyclicSequence[1] == 3) {
                                o.data.get(i).itemModuleType = "one_four";
                            } else if (cyclicSequence[0] == 3 && cyclicSequence[1] == 3) {
                                o.data.get(i).itemModuleType = "item_three_three";
                            }
                        }
                        filteredPortletResult.data.add(o.data.get(i));
                    }
                    // Tracking fields are stamped only on modules that made it into the filtered
                    // result.
                    fillBookInfos(filteredPortletResult, channelKey, channelName);
                    view.showPortlet(filteredPortletResult);
                } else {
                    view.showPortlet(o);
                }
            }
        }, "home_portlet_result_" + channelKey));
    }

    public void loadSubscribeTags() {
        // Logged-out users get their tags from local prefs, with no request. Logged-in users fetch
        // them from the server, filtered by the stored gender preference.
        if (!AccountManager.getInstance().isLoggedIn()) {
            SubribeTags tags = new SubribeTags();
            tags.setSubscribed_tag_ids_string(SubscribeTagPrefs.getInstance().getSubscribedTagIdsString());
            view.showSubscribeTags(tags);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("gender", AppSharedPrefs.getInstance().getSexPreference());
            addDisposable(RxUtil.applySchedulers(api.getSubscribeTags(paramMap),new SampleProgressObserver<SubscribeTagBean>() {
                @Override
                public void onNext(SubscribeTagBean o) {
                    view.showSubscribeTags(o.data);
                }
            }));
        }
    }

    public void loadRecommendBooks(String subscribedTagsIds, final int offset, final String channelKey, final String channelName) {
        // dataApi is set only by loadPortlet's interest module, so until then the view gets an
        // empty result and no request is made.
        if (TextUtils.isEmpty(dataApi)) {
            view.showPortlet(new HomePortletResult());
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("subscribed_tag_ids", subscribedTagsIds);
        paramMap.put("offset", offset + "");
        paramMap.put("count", "10");
        paramMap.put("channel_unique_key", channelKey);
        // The trimmed endpoint is stored back, so later calls reuse it.
        dataApi = dataApi.trim();
        addDisposable(RxUtil.applySchedulers(api.getHomePortletRecommendBooks(dataApi, paramMap),new SampleProgressObserver<HomeRecommendBooks>() {
            @Override
            public void onNext(HomeRecommendBooks o) {
                HomePortletResult result = new HomePortletResult();
                // With no books, the bare new result is shown and fillBookInfos is skipped.
                if (o != null
                        && o.data != null
                        && o.data.books != null
                        && o.data.books.size() > 0) {
                    if (imageCyclicSequence != null) {
                        List<HomePortletResult.BookInfo> bookInfoList = o.data.books;
                        result.data = new ArrayList<>();
                        // i is the absolute position in the whole recommendation list, offset plus
                        // index within this page, so layout patterns continue across pages instead
                        // of restarting.
                        for (int i = offset; i < offset + bookInfoList.size(); i++) {
                            HomePortletResult.ModuleBean module = new HomePortletResult.ModuleBean();
                            // With one entry, every book is bigImage when that entry is 1,
                            // otherwise onebook. Two entries alternate bigImage on even or odd
                            // positions. Four entries put bigImage where i % 4 is 0 or 3. Any
                            // other length gives all onebook.
                            if (imageCyclicSequence.length == 1) {
                                if (imageCyclicSequence[0] == 1) {
                                    module.itemModuleType = "bigImage";
                                } else {
                                    module.itemModuleType = "onebook";
                                }
                            } else if (imageCyclicSequence.length == 2) {
                                // Example: offset 10 with three books gives i = 10, 11, 12, so a
                                // pattern starting with 1 yields bigImage, onebook, bigImage.
                                if (imageCyclicSequence[0] == 1) {
                                    if (i % 2 == 0) {
                                        module.itemModuleType = "bigImage";
                                    } else {
                                        module.itemModuleType = "onebook";
                                    }
                                } else {
                                    if (i % 2 == 1) {
                                        module.itemModuleType = "bigImage";
                                    } else {
                                        module.itemModuleType = "onebook";
                                    }
                                }
                            } else if (imageCyclicSequence.length == 4) {
                                if (imageCyclicSequence[0] == 1) {
                                    if (i % 4 == 0) {
                                        module.itemModuleType = "bigImage";
                                    } else {
                                        module.itemModuleType = "onebook";
                                    }
                                } else {
                                    if (i % 4 == 3) {
                                        module.itemModuleType = "bigImage";
                                    } else {
                                        module.itemModuleType = "onebook";
                                    }
                                }
                            } else {
                                module.itemModuleType = "onebook";
                            }
                            // Every book becomes its own one-book module under a fixed unique key.
                            module.unique_key = "home_bottom";
                            module.data.add(bookInfoList.get(i - offset));
                            // Same object as the book just added, so missing pinned info is built
                            // from its own fields.
                            copyPinnedInfo(module.data.get(0), bookInfoList.get(i - offset));
                            result.data.add(module);
                        }
                    }
                    fillBookInfos(result, channelKey, channelName);
                }
                view.showPortlet(result);
            }
        }));
    }

    public void unlikeBook(String bookId) {
        Map<String, String> paramMaps = new HashMap<>();
        paramMaps.put("book_id", bookId);
        // Posts the book id and forwards the server's base result to showActionResult.
        addDisposable(RxUtil.applySchedulers(api.postUnlikeBook(paramMaps),new SampleProgressObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean o) {
                view.showActionResult(o);
            }
        }));
    }

    private void fillBookInfos(HomePortletResult result, String channelKey, String channelName) {
        // Null or empty results are skipped, as are modules without books.
        if (result == null || result.data == null || result.data.size() <= 0)
            return;
        for (HomePortletResult.ModuleBean module : result.data) {
            if (module.data == null || module.data.size() <= 0)
                continue;
            for (int i = 0; i < module.data.size(); i++) {
                HomePortletResult.BookInfo firstBook = module.data.get(i);
                // Each book gets a page name made of a fixed prefix plus the channel key, along
                // with the channel and module identity. moduleType comes from the raw module_type,
                // not the rewritten itemModuleType.
                firstBook.pageName = "首页-" + channelKey;
                firstBook.channelKey = channelKey;
                firstBook.channelName = channelName;
                firstBook.moduleType = module.module_type;
                firstBook.moduleName = module.name;
                firstBook.uniqueKey = module.unique_key;
                // 1-based position within the module; recommendation modules hold one book each,
                // so their books always get "1".
                firstBook.moduleSort = (i + 1) + "";
                if (firstBook.items != null && firstBook.items.size() > 0) {
                    // Nested items inherit the same fields except moduleSort.
                    for (HomePortletResult.BookInfo book : firstBook.items) {
                        book.pageName = "首页-" + channelKey;
                        book.channelKey = channelKey;
                        book.channelName = channelName;
                        book.moduleType = module.module_type;
                        book.moduleName = module.name;
                        book.uniqueKey = module.unique_key;
                    }
                }
            }
        }
    }

    /**
     * Fills book's pinned_item_info from source only when it is missing. An existing one is never
     * overwritten.
     */
    private void copyPinnedInfo(HomePortletResult.BookInfo book, HomePortletResult.BookInfo source) {
        // Both callers pass the same book as book and source, so the new info mirrors that book's
        // word count, author tag, tag words, finished flag and id.
        if (book.pinned_item_info == null) {
            book.pinned_item_info = new HomePortletResult.PinnedItemInfo();
            book.pinned_item_info.word_count = source.word_count;
            book.pinned_item_info.author_tag = source.author_tag;
            book.pinned_item_info.tag_words = source.tag_words;
            book.pinned_item_info.finished = source.finished;
            book.pinned_item_info.id = source.id;
        }

    }
}
