/*
 * Shows a list of stories in a JazzyViewPager, with one extra leading page that starts the
 * creation of a new story. Page 0 is the create card and page n shows stories[n-1]. Each page's
 * views are built once and cached in holders by position, so a later instantiateItem for that
 * position rebinds the same views. setPager must be called before the pager creates or destroys
 * pages, because instantiateItem and destroyItem both use pager to register and find views.
 * setStories replaces the data, and because getItemPosition returns POSITION_NONE the pager
 * rebuilds every page afterwards.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.zhaomi.write.StoryDetailActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StoryPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The adapter's own copy of the stories; setStories clears and refills it rather than keeping
     * the caller's list.
     */
    private List<WriteStory> stories = new ArrayList<WriteStory>();

    /**
     * Cached holders are indexed by page position; a holder is stored at its page's index.
     */
    private List<PagerViewHolder> holders = new ArrayList<PagerViewHolder>();
    /**
     * Stays null until setPager is called; every page is registered with it by position.
     */
    private JazzyViewPager pager;

    public StoryPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem registered for this position through
        // setObjectForPosition, not the object argument.
        container.removeView(pager.findViewFromObject(position));
    }

    @Override
    public int getCount() {
        // One more than the story count for the leading create page, so an empty or null story
        // list still yields one page.
        return stories.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerViewHolder holder = null;
        if (position == 0) {
            // Reuses the cached create card if index 0 has already been filled by putHolder.
            if (holders.size() > position && holders.get(position) != null) {
                holder = holders.get(position);
            } else {
                holder = new PagerViewHolder();
                holder.root = View.inflate(context, R.layout.item_new_write_book, null);
                holder.titleText = (TextView) holder.root.findViewById(R.id.tv_add_new);
                holder.subtitleText = (TextView) holder.root.findViewById(R.id.tv_subtitle);
                putHolder(position, holder);
            }
            // The fixed title and subtitle are set again on every call, whether or not the holder
            // is cached.
            holder.titleText.setText("新故事");
            holder.subtitleText.setText("对话小说");
            container.addView(holder.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Registers the root for this position so that destroyItem and the pager's transition
            // effects can find it later.
            pager.setObjectForPosition(holder.root, position);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UmengEventTracker.onEvent(context, "write_portlet_create_book");
                    // The protocol check runs first: if prefs exist and the protocol is not
                    // agreed, the protocol screen opens and the click ends there; if prefs are
                    // null, the check is skipped and only login is tested.
                    AppSharedPrefs pref = AppSharedPrefs.getInstance();
                    if (pref != null) {
                        if (!pref.isAgreeWriteProtocal()) {
                            SimpleWriteProtocalActivity.actionStartForStory(context);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    if (AccountManager.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(context, WriteCreateNewBookActivity.class);
                        // The extra tells the creation screen that the new book is of type story.
                        intent.putExtra("WRITE_CREATE_EXTR_TYPE", "story");
                        context.startActivity(intent);
                    } else {
                        LoginDialogHelper.showLoginDialog(context);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Story pages are offset by the create page, so position 3 shows stories[2].
            final WriteStory story = stories.get(position - 1);
            if (holders.size() > position && holders.get(position) != null) {
                holder = holders.get(position);
            } else {
                holder = new PagerViewHolder();
                holder.root = View.inflate(context, R.layout.item_write_story, null);
                holder.coverImage = (ImageView) holder.root.findViewById(R.id.iv_write_book);
                TextView writeBookFinish = (TextView) holder.root.findViewById(R.id.tv_write_book_finish);
                holder.titleText = (TextView) holder.root.findViewById(R.id.tv_write_book_name);
                holder.filterView = holder.root.findViewById(R.id.view_filter);
                putHolder(position, holder);
            }

            // Choosing a cover: a non-empty URL starting with "http" is loaded remotely; any other
            // non-empty URL uses the local cover path, or the default when that path is blank. A
            // null or empty URL shows the default cover. The filter overlay is set to 0.3 alpha
            // whenever a URL is present and is hidden otherwise.
            if (null != story.getCover_url() && story.getCover_url().length() > 0) {
                if (story.getCover_url().startsWith("http")) {
                    String url = story.getCover_url();
                    ImageLoadUtil.forceDisplayImage(holder.coverImage, url, R.drawable.defaultbookcover_300_400);
                } else {
                    if (StringUtil.isBlank(story.getLocalCoverPath())) {
                        holder.coverImage.setImageResource(R.drawable.defaultbookcover_300_400);
                    } else {
                        holder.coverImage.setImageDrawable(new BitmapDrawable(context.getResources(), story.getLocalCoverPath()));
                    }
                }
                holder.filterView.setAlpha(0.3f);
            } else {
                ImageLoadUtil.forceDisplayImage(holder.coverImage, "", R.drawable.defaultbookcover_300_400);
                holder.filterView.setAlpha(0.0f);
            }

            // The listener is replaced on each bind, so a cached holder always opens the story now
            // shown at this position.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UmengEventTracker.onEvent(context, "write_portlet_story_setting");
                    StoryDetailActivity.start(context, story.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.titleText.setText(story.getName());
            container.addView(holder.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pager.setObjectForPosition(holder.root, position);

            // Only the first time page 1 is built is it shrunk to 80% of its size. The flag is
            // never reset, so later rebuilds, including those after setStories, are not scaled.
            if (position == 1 && animateFirst) {
                com.nineoldandroids.view.ViewHelper.setScaleX(holder.root, 0.8f);
                com.nineoldandroids.view.ViewHelper.setScaleY(holder.root, 0.8f);
                animateFirst = false;
            }
        }

        return holder.root;
    }

    boolean animateFirst = true;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // JazzyViewPager may wrap a page in an OutlineContainer, so its first child is compared
        // with the root returned by instantiateItem.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    public void setPager(JazzyViewPager pager) {
        this.pager = pager;
    }

    public void setStories(List<WriteStory> stories) {
        this.stories.clear();
        if (null != stories) {
            this.stories.addAll(stories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on each
        // notifyDataSetChanged, so the holders are rebound with the current stories.
        return POSITION_NONE;
    }

    private void putHolder(int position, PagerViewHolder holder) {
        // Pads the list with nulls up to the index; for example, with size 1 and position 3, nulls
        // go in at 1, 2 and 3, and then 3 is set.
        while (holders.size() <= position) {
            holders.add(null);
        }
        holders.set(position, holder);
    }

    /**
     * subtitleText is filled only for the create card, and coverImage and filterView only for
     * story pages.
     */
    class PagerViewHolder {
        View root;
        ImageView coverImage;
        TextView titleText;
        TextView subtitleText;
        View filterView;
    }
}
