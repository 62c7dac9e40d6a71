/*
 * Deprecated review screen that shows the submitted license images as a grid of numbered tiles.
 * bindData builds the adapter, fills it from the license image URLs held by the host activity,
 * then wires the listeners and the contact link. Tapping a tile opens the photo viewer at that
 * position, the next button moves to step 2, and back swaps the start fragment in. The adapter
 * keeps its own list, which setImages refills in place.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.PhotoViewActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public class OnlineSignReviewFragment extends OnlineSignBaseFragment
{
    @BindView(R.id.grideview_onlinesign_review)
    WrapContentGridView gridReview;
    @BindView(R.id.tv_onlinesign_next)
    TextView tv_next;
    @BindView(R.id.btn_onlinesign_back)
    View backButton;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_onlinesign_review;
    }

    @Override
    protected void onBackPressed()
    {
        super.onBackPressed();
        // Without a fragment manager no transaction can be made, so the host activity is finished
        // instead.
        if (getFragmentManager() == null)
        {
            activity.finish();
            return;
        }

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Sets the enter and exit animations for this change plus the pair used when the back
        // stack entry is popped.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_left_enter, R.animator.fragment_right_exit,
                R.animator.fragment_right_enter, R.animator.fragment_left_exit);
        // Reuses a start fragment already registered under this tag, and builds a new one from the
        // host's entity only when none is found.
        startFragment = (OnlineSignStartFragment) getFragmentManager().findFragmentByTag(
                "OnlineSignStartFragment");
        if (startFragment == null)
            startFragment = OnlineSignStartFragment.newInstance(((OnLineSignFragmentsActivity) activity)
                    .entity);
        fragmentTransaction.replace(R.id.frament_container, startFragment, "OnlineSignStartFragment");
        // Pushing the transaction to the back stack means popping it returns to this review
        // screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void updateStatusView()
    {
        mOnlinesignStatusView.setStatus(1);
    }

    /**
     * Called from bindData once the adapter is set; each listener handles the click first and then
     * reports it to the analytics helper.
     */
    public void setListeners()
    {
        tv_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                gotoStep(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gridReview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The grid position is passed as the start index; it lines up with this URL list
                // because the adapter was filled from the same list in the same order.
                PhotoViewActivity.start(
                        context,
                        ((OnLineSignFragmentsActivity) activity).getOnlineSign().licenseInfo.license_img_url,
                        position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                // Sends the on-screen back button through the same handler as the back key.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void inject(ActivityInjector event)
    {

    }

    @Override
    public void initData()
    {

    }

    @Override
    public void bindData()
    {
        // Each bindData call builds a new adapter and replaces any earlier one.
        adapter = new ReviewImageAdapter(getActivity());
        gridReview.setAdapter(adapter);
        ArrayList<String> strings = ((OnLineSignFragmentsActivity) getActivity()).getOnlineSign().licenseInfo.license_img_url;
        // A null URL list leaves the adapter unfilled, so getCount returns 0 and the grid stays
        // empty.
        if (strings != null)
        {
            adapter.setImages(strings);
        }
        setListeners();
        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));
        // Tapping the contact line opens the chat screen.
        ClickUtil.setViewClickListener(mTvContactUs, (view) -> ChatActivity.start(context));
    }

    private ReviewImageAdapter adapter;

    private class ReviewImageAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        /**
         * Stays null until the first setImages call; getCount and getItem treat null as an empty
         * list.
         */
        private List<String> images;

        public ReviewImageAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        /**
         * images must be non-null, as bindData ensures. The existing list is cleared and refilled
         * rather than replaced, then the grid is told to redraw.
         */
        public void setImages(Collection<String> images)
        {
            if (this.images == null)
            {
                this.images = new ArrayList<String>();
            }
            else
            {
                this.images.clear();
            }
            this.images.addAll(images);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position)
        {
            return images == null ? null : images.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Item ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            ReviewViewHolder holder;

            // A recycled row already carries its holder in the tag, so inflation and the view
            // lookups happen only for new rows.
            if (convertView == null)
            {
                holder = new ReviewViewHolder();
                view = inflater.inflate(R.layout.item_grid_onlinesign_review, null);
                ImageView imageImageView = (ImageView) view.findViewById(R.id.iv_online_sign_review);
                holder.tvIndex = (TextView) view.findViewById(R.id.tv_online_sign_review);
                view.setTag(holder);
            }
            else
            {
                holder = (ReviewViewHolder) convertView.getTag();
            }

            // Labels each tile with a one-based index over the total, e.g. the third of five
            // images shows 3/5.
            holder.tvIndex.setText((position + 1) + "/" + images.size());

            return view;
        }

        /**
         * Caches the index label so a recycled row can be updated without another findViewById.
         */
        class ReviewViewHolder
        {
            TextView tvIndex;
        }
    }
}
