/*
 * Shows a bottom-sheet panel where a logged-in reader sends a gift to a book: a paid prop, a free
 * pumpkin, or a VIP gift for the author. show() registers for bus events and starts
 * RewardPanelTask, which reads the balance and panel data and builds one list: pumpkin first, a
 * VIP entry second, then the props. GiftPagerAdapter cuts that list into pages of eight, and each
 * page is a four-column grid run by a GiftGridAdapter. The grids and the dialog share the
 * selection fields (selectedPage, selectedPosition, selectedPropId, selectedProps), and
 * updateCostDisplay and buildDecorations rebuild the cost row and the animation overlay from them.
 * Submitting starts PropsSendTask or PumpkinSendTask together with playSendAnimation, then runs
 * playGiftOpen or animateLightOut, and ends in resetAfterAnimation, which picks the success or
 * failure view. While isBusy, isAnimatingIn or isAnimatingOut is set, touches and the back key are
 * swallowed.
 */
package com.lordalio.module.reward.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.app.DialogComponent;
import com.lordalio.content.bean.HolidayActivity;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PropsImpl;
import com.lordalio.content.bean.reward.PumpkinInfo;
import com.lordalio.content.bean.reward.RewardPannel;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.RemoteActionManager;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.content.net.request.ShareRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.pumpkin.UserPumpkinMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.redpacket.view.RedPacketDialog;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.anim.ViewResetHelper;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.reward.CommentPostTask;
import com.lordalio.module.share.ShareContent;
import com.lordalio.module.share.ShareContent2;
import com.lordalio.module.share.ShareView;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** 礼物打赏对话框. */
public class RewardDialog extends BaseDialog implements DialogComponent,
        OnClickListener {
    
    /**
     * Binds one pager page of up to eight cells. page is this grid's index in the pager, so
     * getItemViewType can single out the first two cells of page 0, and getView can compare it
     * with the dialog's selectedPage and selectedPosition to draw the highlight. items is the
     * page's subList of the pager's full list.
     */
    class GiftGridAdapter extends BaseAdapter{
        private List<PropsImpl> items;
        private int page;
        
        public GiftGridAdapter(int page, List<PropsImpl> items) {
            // A null list is replaced by an empty one, so later getCount and getView calls work on
            // a real list.
            if(items == null){
                items = new ArrayList<PropsImpl>();
            }
            this.items = items;
            this.page = page;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }
        
        @Override
        public int getViewTypeCount() {
            // BaseAdapter reports one view type by default; adding two gives three, matching the
            // values 0, 1 and 2 from getItemViewType. The recycler then hands each cell only a
            // convertView inflated for the same type, so the holder cast in getView matches.
            return super.getViewTypeCount() + 1 + 1;
        }

        @Override
        public Object getItem(int position) {
            // An index at or past the end returns null instead of throwing.
            if(items != null && items.size() > position){
                return items.get(position);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        // 第一页的第一项为南瓜，第二项为赠送会员，其余为普通礼物
        @Override
        public int getItemViewType(int position) {
            // Types 1 and 2 occur only on page 0, whose subList starts at index 0 of the full
            // list. RewardPanelTask puts pumpkinInfo at index 0 and the VIP placeholder at index
            // 1, so reordering that list would put the wrong layouts on those entries.
            if(position == 0 && page == 0){
                return 1;
            }else if(position == 1 && page == 0){
                return 2;
            }else{
                return 0;
            }
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            // position comes from the grid and is below getCount, so get cannot run past this
            // page's subList.
            final PropsImpl itemInfo = items.get(position);
            int type = getItemViewType(position);
            // Pumpkin cell. Its holder fields are looked up once when the layout is inflated and
            // reused through the view tag.
            if(type == 1){
                PumpkinViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new PumpkinViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_gift_pumpkin, parent, false);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.iv_reward_pumpkin_count);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_reward_props_name);
                    viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_reward_pumkin_desc);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (PumpkinViewHolder) convertView.getTag();
                }
                // 69634 is the value applyTheme treats as night mode. The pumpkin cell is
                // highlighted only while selectedPropId is 0, meaning the user has tapped a cell.
                // A nonzero id means a prop chosen by id still owns the selection, so this cell
                // stays plain even if its page and position match.
                if(themeMode == 69634){
                    if(this.page == selectedPage && position == selectedPosition && selectedPropId == 0){
                        convertView.setBackgroundResource(R.drawable.bg_5f5555_stroke_281616);
                    }else{
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    }
                    // The label has six characters. Span 0..2 colours the name and span 2..6
                    // colours the bracketed free tag, so together the two spans cover the whole
                    // string.
                    SpannableStringBuilder builder = new SpannableStringBuilder("南瓜(免费)");
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_main_red));
                    builder.setSpan(whiteSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameText.setText(builder);
                    viewHolder.descText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_normal_color));
                }else{
                    if(this.page == selectedPage && position == selectedPosition && selectedPropId == 0){
                        convertView.setBackgroundResource(R.drawable.bg_f5f5f5_stroke_red);
                    }else{
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder("南瓜(免费)");
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_text_black));
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.reward_panel2_night_red));
                    
                    builder.setSpan(blackSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameText.setText(builder);
                    viewHolder.descText.setTextColor(context.getResources().getColor(R.color.tangyuan_lights_gray));
                }
                if(itemInfo instanceof PumpkinInfo){
                    // The number shown is inventory plus count, the same sum the submit handler
                    // checks against giftCount before it sends pumpkins. For example, inventory 3
                    // and count 2 show 5, so sending 5 is allowed and sending 6 is refused.
                    viewHolder.countText.setText("" + (((PumpkinInfo)itemInfo).getInventory() + ((PumpkinInfo)itemInfo).getCount()));
                    // The daily limit string from the server goes into the description as it is.
                    String limit = ((PumpkinInfo)itemInfo).getSend_count();
                    viewHolder.descText.setText("每日赠送" + limit + "个\n不累计"); 
                }
                
            }else if(type == 2){
                // The VIP gift cell reuses the pumpkin layout. Its icon, its fixed price text and
                // the hidden count are set only when the view is inflated, because a recycled
                // type-2 view comes only from another VIP cell, which already has them. The icon
                // is looked up by name through getIdentifier.
                PumpkinViewHolder viewHolder;
                if(convertView == null){
                    viewHolder = new PumpkinViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_gift_pumpkin, parent, false);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.iv_reward_pumpkin_count);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_reward_props_name);
                    viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_reward_pumkin_desc);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_reward_props_img);
                    viewHolder.iconView.setImageResource(context.getResources().getIdentifier("reward_vip_friend", "drawable", context.getPackageName()));
                    viewHolder.descText.setText("仅需16元");
                    viewHolder.countText.setVisibility(View.INVISIBLE);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (PumpkinViewHolder) convertView.getTag();
                }
                if(themeMode == 69634){
                    // Same highlight rule as the pumpkin cell: highlighted only when nothing is
                    // preselected by id and this is the tapped page and position.
                    if(this.page == selectedPage && position == selectedPosition && selectedPropId == 0){
                        convertView.setBackgroundResource(R.drawable.bg_5f5555_stroke_281616);
                    }else{
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder("赠送作者会员");
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    builder.setSpan(whiteSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameText.setText(builder);
                    viewHolder.descText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_normal_color));
                }else{
                    if(this.page == selectedPage && position == selectedPosition && selectedPropId == 0){
                        convertView.setBackgroundResource(R.drawable.bg_f5f5f5_stroke_red);
                    }else{
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder("赠送作者会员");
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_text_black));
                    builder.setSpan(blackSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameText.setText(builder);
                    viewHolder.descText.setTextColor(context.getResources().getColor(R.color.tangyuan_lights_gray));
                }
            }else{
                // Ordinary gift cell. It has more views than the pumpkin layout, so it uses its
                // own holder type.
                GiftViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new GiftViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_gift_normal, parent, false);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_reward_props_img);
                    viewHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.iv_reward_props_category);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_reward_props_name);
                    viewHolder.originalCoinsText = (TextView) convertView.findViewById(R.id.tv_reward_props_original_coins);
                    viewHolder.originalCoinsLayout = convertView.findViewById(R.id.layout_reward_props_original_coins);
                    viewHolder.deleteLine = convertView.findViewById(R.id.view_delete_line);
                    viewHolder.actualCoinsText = (TextView) convertView.findViewById(R.id.tv_reward_props_actual_coins);
                    viewHolder.silverLayout = convertView.findViewById(R.id.layout_reward_props_silver);
                    viewHolder.silverRateText = (TextView) convertView.findViewById(R.id.tv_reward_props_silver_rate);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GiftViewHolder) convertView.getTag();
                }
                if(itemInfo instanceof Props){
                    Props props = (Props) itemInfo;
                    // Preselection by id. When the cell whose prop id equals selectedPropId is
                    // bound, it takes the selection: it moves the pager to its own page if needed,
                    // syncs the indicator, records position and selectedProps, then refreshes the
                    // cost row and the overlay. This repeats on every bind while selectedPropId is
                    // nonzero; the tap handler sets it to 0, which stops it.
                    if(props.getId() == selectedPropId){
                        if(selectedPage != this.page){
                            selectedPage = this.page;
                            giftPager.setCurrentItem(this.page);
                        }
                        pageIndicator.setCurrentPage(this.page);
                        selectedPosition = position;
                        selectedProps = itemInfo;
                        updateCostDisplay();
                        buildDecorations();
                    }

                    if(themeMode == 69634){
                        // No selectedPropId test is needed here, because the preselection block
                        // above has just written selectedPage and selectedPosition for the
                        // matching cell.
                        if(this.page == selectedPage && position == selectedPosition ){
                            convertView.setBackgroundResource(R.drawable.bg_5f5555_stroke_281616);
                        }else{
                            convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                        }
                        viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                        viewHolder.originalCoinsText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_normal_color));
                        viewHolder.actualCoinsText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_normal_color));
                        viewHolder.silverRateText.setTextColor(context.getResources().getColor(R.color.reward_panel2_night_txt_normal_color));
                    }else{
                        if(this.page == selectedPage && position == selectedPosition ){
                            convertView.setBackgroundResource(R.drawable.bg_f5f5f5_stroke_red);
                        }else{
                            convertView.setBackgroundColor(context.getResources().getColor(R.color.reward_panel2_night_txt_highlight_color));
                        }
                        viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
                        viewHolder.originalCoinsText.setTextColor(context.getResources().getColor(R.color.tangyuan_lights_gray));
                        viewHolder.actualCoinsText.setTextColor(context.getResources().getColor(R.color.tangyuan_lights_gray));
                        viewHolder.silverRateText.setTextColor(context.getResources().getColor(R.color.tangyuan_lights_gray));
                    }
                    // The struck-through original price appears only when it differs from the
                    // current price. The strike line's width is the text width measured with an
                    // 8dp text-size Paint plus 1dp. For example, if the number measures 24px and
                    // 1dp is 3px, the line is 27px wide.
                    if(props.getOriginalCoins() != props.getCoins()){
                        viewHolder.originalCoinsLayout.setVisibility(View.VISIBLE);
                        Paint paint = new Paint();
                        paint.setTextSize(DisplayUtil.dip2px(context,8));
                        float length = paint.measureText(String.valueOf(props.getOriginalCoins()));
                        viewHolder.deleteLine.getLayoutParams().width = (int) length + DisplayUtil.dip2px(context,1);
                        viewHolder.originalCoinsText.setText(String.valueOf(props.getOriginalCoins()));
                    }else{
                        viewHolder.originalCoinsLayout.setVisibility(View.GONE);
                    }
                    // A silver flag of 1 shows the silver-deduction row with its rate. Any other
                    // value hides it.
                    if(props.getSilver_deductable() == 1){
                        viewHolder.silverLayout.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.silverLayout.setVisibility(View.GONE);
                    }
                    viewHolder.actualCoinsText.setText(String.valueOf(props.getCoins()));
                    viewHolder.silverRateText.setText("抵扣" + props.getSilver_deduct_rate() + "%");
                    // Prop type 1 loads its icon from a URL. The URL last loaded into this
                    // recycled ImageView is kept in its tag, so binding the same prop again skips
                    // the image request. Other types use a local box drawable chosen by style id
                    // (2, 3, otherwise 1) and set the tag to "". That empty tag no longer equals
                    // any URL, so a later URL cell in this view loads again.
                    if(props.getPropType() == 1){
                        Object obj = viewHolder.iconView.getTag();
                        if(obj == null || !(obj instanceof String) || !obj.equals(((Props)itemInfo).getIconUrl())){
                            ImageLoadUtil.displayImage(viewHolder.iconView, props.getIconUrl(), R.drawable.icon_gift_default, true, true);
                        }
                        viewHolder.iconView.setTag(((Props)itemInfo).getIconUrl());
                    }else{
                        if(props.getStyleId() == 2){
                            viewHolder.iconView.setImageResource(R.drawable.icon_gift_box_full_2); 
                        }else if(props.getStyleId() == 3){
                            viewHolder.iconView.setImageResource(R.drawable.icon_gift_box_full_3);
                        }else{
                            viewHolder.iconView.setImageResource(R.drawable.icon_gift_box_full_1);
                        }
                        viewHolder.iconView.setTag("");
                    }
                    viewHolder.nameText.setText(props.getName());
                    // Categories 1 to 5 map to drawables named icon_gift_category_N, found by
                    // name. A category outside that range hides the badge instead of asking for a
                    // resource that may not exist.
                    if(props.getCategory()>0 && props.getCategory()<=5){
                        viewHolder.categoryIcon.setVisibility(View.VISIBLE);
                        int id = context.getResources().getIdentifier("icon_gift_category_"+props.getCategory(), "drawable", context.getPackageName());
                        viewHolder.categoryIcon.setImageResource(id);
                    }else{
                        viewHolder.categoryIcon.setVisibility(View.GONE);
                    }
                    
                }
            }
            
            // The listener is set again on every bind, so it captures this bind's position and
            // item rather than those from when the view was first inflated. A tap clears
            // selectedPropId so preselection can no longer override the choice, records the new
            // selection, and calls refreshAll so every live page rebinds and the old highlight on
            // another page goes away.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    selectedPropId = 0; //点击listview后保证propsID不可用
                    selectedPosition = position;
                    selectedPage = page;
                    selectedProps = itemInfo;
                    giftPagerAdapter.refreshAll();
                    updateCostDisplay();
                    buildDecorations();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
        
        /**
         * Rebinds all cells of this page. GiftPagerAdapter.refreshAll calls it after any selection
         * change.
         */
        public void refresh(){
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Holder for ordinary gift cells, kept in the cell's view tag after the first inflate.
     */
    private class GiftViewHolder {
        public ImageView iconView;
        public ImageView categoryIcon;
        public TextView nameText;
        public TextView originalCoinsText;
        public View originalCoinsLayout;
        public View deleteLine;
        public TextView actualCoinsText;
        public View silverLayout;
        public TextView silverRateText;
        
    }
    
    /**
     * Shared by the pumpkin cell and the VIP cell. iconView is filled only for the VIP cell, and
     * countText stays hidden there.
     */
    private class PumpkinViewHolder {
        public ImageView iconView;
        public TextView countText;
        public TextView nameText;
        public TextView descText;
    }
    
    /**
     * Used by playSendAnimation to animate the imageResource property of the light image. The
     * property holds drawable ids, and an id halfway between two ids points to some unrelated
     * resource, so this evaluator only ever returns the start id or the end id.
     */
    class HalfwayEvaluator implements TypeEvaluator<Integer> {
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // 前一半取开始值，过半后直接切换到结束值
            return fraction <= 0.5 ? startValue : endValue;
        }
    }
    
    /**
     * Holds the full gift list and builds one grid page per eight items. gridViews tracks the
     * pages that currently exist, so refreshAll can rebind them all after a selection change.
     */
    class GiftPagerAdapter extends PagerAdapter {

        private List<PropsImpl> items;
        private List<GridView> gridViews;
        
        public GiftPagerAdapter() {
            this.items = new ArrayList<PropsImpl>();
            this.gridViews = new ArrayList<GridView>();
            
        }
        
        /**
         * A null list is ignored. The indicator's page count is updated before the notify, so the
         * dots match the new page count when the pages are rebuilt.
         */
        public void setItems(List<PropsImpl> items) {
            if(items != null){
                this.items = items;
                pageIndicator.setPageCount(this.getCount());
                notifyDataSetChanged();
            }
        }

        /**
         * Called by applyTheme so existing pages are rebuilt and read the new themeMode.
         */
        public void notifyPagesChanged(){
            notifyDataSetChanged();
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the destroyed page from gridViews keeps refreshAll from rebinding a grid
            // that is no longer attached.
            container.removeView((View) object);
            if(gridViews.contains(object)){
                gridViews.remove(object);
            }
        }

        @Override
        public int getCount() {
            // Ceiling of size/8. For example, 19 items give 19/8 = 2 plus one partial page, so 3
            // pages; 16 items give exactly 2; an empty list gives 0 pages.
            if(items.size() % 8 == 0){
                return items.size() / 8;
            }else{
                return items.size() / 8 + 1;
            }
            
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a four-column grid with no spacing, a transparent selector and no
            // scroll bar. The tap highlight comes from the cell backgrounds set in getView, not
            // from the grid selector.
            GridView gridView = new WrapContentGridView(context);
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(0);
            gridView.setHorizontalSpacing(0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setCacheColorHint(0);
            gridView.setVerticalScrollBarEnabled(false);
            // The page covers items [position*8, (position+1)*8), with the end clamped to the list
            // size. For example, with 19 items page 2 runs from 16 to 24, clamped to 19, so it
            // holds 3 cells.
            int start = position * 8;
            int end = (position + 1) * 8;
            if(end > items.size()){
                end = items.size();
            }
            // subList is a view of items. Structurally changing items while pages hold these views
            // would invalidate them, so new data arrives as a new list through setItems, as
            // RewardPanelTask does.
            List<PropsImpl> itInfos = items.subList(start, end);
            GiftGridAdapter adapter = new GiftGridAdapter(position, itInfos);
            gridView.setAdapter(adapter);
            container.addView(gridView);
            gridViews.add(gridView);
            return gridView;
        }

        @Override
        public void notifyDataSetChanged() {
            gridViews.clear();
            super.notifyDataSetChanged();
        }
        
        /**
         * Rebinds each live page's grid adapter, which reruns getView for its cells. This both
         * moves the highlight and lets a preselected cell take the selection.
         */
        public synchronized void refreshAll() {
            if (gridViews != null) {
                for (int i = 0; i < gridViews.size(); i++) {
                    GridView gridView = gridViews.get(i);
                    if (gridView != null) {
                        GiftGridAdapter adapter = (GiftGridAdapter) gridView.getAdapter();
                        if (adapter!=null)
                            adapter.refresh();
                    }
                }
            }
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on each notify, so a
            // new item list or a theme change always reaches the grids.
            return POSITION_NONE;
        }
    }
    
    /**
     * Sends a paid prop for the book id given as params[0]. The constructor runs on the calling
     * thread and resets the dialog-level sendSucceeded, errorMessage and errorCode fields before
     * doInBackground and onPostExecute fill them in; resetAfterAnimation reads them later.
     */
    class PropsSendTask extends AsyncTask<String, Integer, RewardResult> {
        
        private Props props;
        private int coins;
        private int silverCoins;
        private int count;
        private long startTime = 0; 
        private long endTime = 0; 
        public PropsSendTask(Context context, Props props, int coins, int silverCoins, int count) {
            this.props = props;
            this.coins = coins;
            this.silverCoins = silverCoins;
            this.count = count;
            sendSucceeded = false;
            errorMessage = null;
            errorCode = 0;
        }

        @Override
        protected RewardResult doInBackground(String... params) {
            long userId = AccountManager.getInstance().getUserId();
            String bookId = params[0];
            int propsId = props.getId();
            // The timestamp is in seconds. The same value is both signed and sent, so both must
            // come from this one variable.
            long timeStamp = System.currentTimeMillis()/1000;
            String token = AppSharedPrefs.getInstance().getRewardPropsToken();
            String randomStr = randomString(32);
            // The signed string joins user id, book id, prop id, coin cost, the seconds timestamp,
            // the stored reward token and the 32-character nonce with pipes, in that order.
            // Changing any field or the order changes the MD5 digest. silverCoins and count are
            // sent with the request but are not part of the string.
            String signStr = userId+"|"+bookId+"|"+propsId+"|"+coins+"|"+timeStamp+"|"+token+"|"+randomStr;
            String sign = MD5Util.MD5Encode(signStr, "UTF-8");
            try {
                RewardResult result = ApiRequest2.getInstance().sendProps(bookId, propsId, coins, silverCoins, count,
                        timeStamp, randomStr, sign);
                
                // After the send returns, a bookReward analytics event records the book, prop,
                // gold and silver amounts. bookName is added only when the book and its name are
                // present. A JSONException from these puts returns null, so onPostExecute takes
                // the failure path.
                JSONObject props = new JSONObject();
                props.put("bookId", bookId);
                props.put("propId", propsId);
                props.put("coins", coins);
                props.put("propName", this.props.getName());
                props.put("silvercoins", silverCoins);
                if(RewardDialog.this.book != null && RewardDialog.this.book.getName()!= null){
                    props.put("bookName", RewardDialog.this.book.getName());
                }
                AnalyticsManager.getInstance().trackWithUser("bookReward", props);
                //更新本地T币余额
                Account account = AccountManager.getInstance().getCurrentAccount();
                if(account != null){
                    long newCoinBanlance = account.getCoinBalance() - coins;
                    account.setCoinBalance(newCoinBanlance >= 0 ? newCoinBanlance : 0);
                    AccountManager.getInstance().saveAccount(account);
                }
                return result;
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                try{
                    errorCode = Integer.parseInt(e.getErrorCode());
                }catch(NumberFormatException ne){
                    ne.printStackTrace();
                }
                return null;
            } catch (JSONException e) {
                return null;
            }
        }
         
        @Override
        protected void onPreExecute() {
            // Records when the send began, so onPostExecute can line up the next animation step
            // with the time the light animation started.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(RewardResult result) {
            // Submit is enabled again as soon as the request returns. Touches stay blocked by
            // isBusy until resetAfterAnimation clears it.
            submitButton.setEnabled(true);
            endTime = System.currentTimeMillis();
            // Waiting showDelay minus the elapsed time makes the gift opening begin about
            // showDelay ms after submit, however long the request took. For example, 800 - 300 ms
            // of network gives 500 ms. If the request took longer than showDelay the delay is
            // negative, and the posted runnable runs without further wait.
            long delTime = showDelay-(endTime - startTime);
            List<Gift> gifts = null;
            if(result != null){
                rewardId = result.getReward_id();
                presentCoins = result.getPresent_coins();
                gifts = result.getGifts();
                succeedTipText.setText( "" + result.getIncome_help_txt());
            }
            // Success means the result carries at least one gift. A null result, or one with no
            // gifts, takes the failure branch.
            if(gifts != null && gifts.size() > 0){
                lightLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playGiftOpen();
                    }
                }, delTime);
                
                // For box-type props (type 2), the image that comes out of the box is the first
                // returned gift's icon, loaded here into giftImage before playGiftOpen scales it
                // up.
                if(((Props)selectedProps).getPropType() == 2){
                    ImageLoadUtil.displayImage(giftImage, gifts.get(0).getIconUrl(), R.drawable.icon_gift_default,true,true);
                }
                sendSucceeded = true;
                UmengEventTracker.trackBuy( props.getName(), 1, props.getCoins());
                UmengEventTracker.trackUse(props.getName(), 1, props.getCoins());
            }else{
                // On failure the light stays for showDelay plus hideDelay from submit before
                // shrinking, about as long as a success would show it. For example, 800 + 1600 -
                // 300 gives a 2100 ms wait.
                delTime = showDelay+hideDelay-(endTime - startTime);
                lightLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateLightOut();
                    }
                }, delTime);
                sendSucceeded = false;
                failedTip.setText("" + errorMessage);
                // Error code 10805 opens the guard confirmation dialog with the server's message.
                // The failure view is still shown once the animation ends.
                if(errorCode == 10805){
                    showGuardDialog(errorMessage);
                }
            }
        }
        
        /**
         * Builds the nonce from a 62-character alphanumeric alphabet, drawing each character
         * independently from SecureRandom.
         */
        private String randomString(int length) {
            String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom  random=new SecureRandom();
            StringBuffer strBuffer = new StringBuffer();
            for (int i=0;i<length ;i++ ){
                int number = random.nextInt(base.length());
                strBuffer.append(base.charAt(number));
            }
            return strBuffer.toString();
        }
        
    }
    
    /**
     * Sends count pumpkins to bookId. Its failure message goes into its own errorMessage field,
     * not the dialog-level one that failedTip reads, and it is shown as a toast.
     */
    class PumpkinSendTask extends AsyncTask<ReadBook, String, Boolean> {
        private String bookId;
        private int count;
        private String errorMessage;
        
        private long startTime = 0; 
        private long endTime = 0; 
        public PumpkinSendTask(String bookId, int count) {
            this.bookId = bookId;
            this.count = count;
        }

        @Override
        protected Boolean doInBackground(ReadBook... params) {
            try{
                RemoteActionManager.getInstance().sendPumpkin(this.bookId, this.count);
            }catch(ErrorMsgException ex){
                errorMessage = ex.getErrorMsg();
                return Boolean.FALSE;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            endTime = System.currentTimeMillis();
            // Same timing rule as PropsSendTask: the opening, or the fade after failure, is
            // scheduled relative to when the send started.
            long delTime = showDelay-(endTime - startTime);
            if(!result){
                // A non-blank server message is prefixed with the pumpkin failure text. A blank
                // one leaves only that text.
                errorMessage = StringUtil.isNotBlank(errorMessage) ? "南瓜赠送失败:"+errorMessage : "南瓜赠送失败";
                ToastUtil.show(context, errorMessage);
                delTime = showDelay+hideDelay-(endTime - startTime);
                lightLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateLightOut();
                    }
                }, delTime);
            }else{
                lightLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playGiftOpen();
                    }
                }, delTime);
                // Success rebuilds every page, so the pumpkin cell rebinds with whatever count and
                // inventory pumpkinInfo holds then; onUserPumpkinChanged updates those values.
                giftPagerAdapter.notifyDataSetChanged();
            }
            // Re-enabled on both outcomes. sendSucceeded is not touched here, because
            // resetAfterAnimation returns early for pumpkins.
            submitButton.setEnabled(true);
        }
    }


    /**
     * Loads balance and panel data. onPreExecute disables submit and shows the spinner, so nothing
     * can be sent while the gift list is being replaced.
     */
    class RewardPanelTask extends
            AsyncTask<Void, Integer, RewardPannel> {
        
        private String errorMessage;
        private Context context;
        public RewardPanelTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected RewardPannel doInBackground(Void... params) {
            try {
                TagUser user = AccountManager.getInstance().getCurrentAccount();
                // The balance request runs only for an account with a positive id, and its return
                // value is not kept. onPostExecute's refreshBalance reads the balances from the
                // current account.
                if (user!=null && user.getId()>0) {
                    // 获取用户金币、银币余额
                    ApiRequest2.getInstance().fetchUserBalance(user.getId());
                }
                // 获取作品打赏面板数据
                RewardPannel rewardPannel = ApiRequest2.getInstance()
                        .getRewardPanel(book.getId());
                return rewardPannel;
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            // Any ErrorMsgException ends here with null. onPostExecute then toasts errorMessage if
            // it is not blank, and the old pages stay as they were.
            return null;
        }

        @Override
        protected void onPreExecute() {
            submitButton.setEnabled(false);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(RewardPannel result) {
            loadingBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            // Runs on both outcomes, so the balance row is refreshed even when the panel request
            // fails.
            refreshBalance();
            
            if(result != null){
                propsList = result.getProps();
                pumpkinInfo = result.getPumpkin_info();
                // Builds the list in a fixed order: pumpkin, VIP placeholder, then props.
                // GiftGridAdapter's view types depend on indexes 0 and 1, so new entries must go
                // after them.
                adapterItems = new ArrayList<PropsImpl>();
                adapterItems.add(pumpkinInfo);
                VipBuyProduct vipProducts = new VipBuyProduct();
                adapterItems.add(vipProducts);
                List<Props> props = result.getProps();
                if(props != null){
                    // With no prop chosen by id, the first prop's id is taken, so that cell
                    // selects itself when bound. An empty prop list leaves nothing selected, and
                    // submit then asks the user to pick a gift.
                    if(selectedPropId == 0 && props.size() > 0){
                        selectedPropId = props.get(0).getId();
                    }
                    adapterItems.addAll(props);
                }
                giftPagerAdapter.setItems(adapterItems);
            }else{
                if(StringUtil.isNotBlank(errorMessage)){
                    ToastUtil.show(context, errorMessage);
                }
            }
        }
    }

    /**
     * Runs only when no share content was passed in. It fetches share text for the book id and, if
     * the text is not blank, wraps it in a ShareContent with 521 as given and hands it to
     * shareView and the shareContent field. Otherwise it toasts the error.
     */
    class ShareInfoTask extends AsyncTask<String, Integer, String> {
        private String errorMessage;
        @Override
        protected String doInBackground(String... params) {
            try {
                return ShareRequest.getInstance().getShareText(params[0]);
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (StringUtil.isNotBlank(result)) {
                if (shareView != null) {
                    shareContent = new ShareContent(book, result, 521);
                    shareView.setShareContent(shareContent);
                }
            } else {
                ToastUtil.show(context, errorMessage);
            }
        }
    }
    
    /**
     * Called from resetAfterAnimation after a successful prop send, with the prop that was sent.
     */
    public interface PropsSelectListener {
        public void onPropsSelected(Props props);
    }
    
    /**
     * Duration in ms of both the slide-in and the slide-out animations.
     */
    private long animDuration = 500;
    
    private ViewPager giftPager;
    private ViewPagerPointIndicator pageIndicator;
    private TextView balanceLabel;
    private TextView coinText;
    private TextView silverCoinText;
    private TextView chargeText;
    private TextView detailButton;
    private TextView needCostText;
    private TextView costCoinText;
    private TextView costSilverText;
    private CheckBox silverCheck;
    private TextView giftNumText;
    private TextView customNumText;
    private TextView num99Text;
    private TextView num66Text;
    private TextView num10Text;
    private TextView num5Text;
    private TextView num1Text;
    private TextView numText99;
    private TextView numText66;
    private TextView numText10;
    private TextView numText5;
    private TextView numText1;
    private ImageView giftNumArrow;
    private TextView submitButton;
    private TextView submitLabel;
    private FrameLayout rootLayout2;
    private FrameLayout contentLayout;
    private GiftPagerAdapter giftPagerAdapter;
    private ProgressBar loadingBar;
    private ImageView coinsIcon;
    private int themeMode;
    private PopupWindow giftNumPopup;
    private View popupView;
    private List<PropsImpl> adapterItems;
    private LinearLayout panelLayout;
    private LinearLayout topLayout;
    private TextView weekendTopText;
    private View bottomLayout;
    private View dividerLine1;
    private View dividerLine2;
    private ImageView silverIcon;
    private LinearLayout numLayout;
    private View giftNumLayout;
    private View layout99;
    private View layout66;
    private View layout10;
    private View layout5;
    private View layout1;
    private View divider99;
    private View divider66;
    private View divider10;
    private View divider5;
    private View divider1;
    private List<Props> propsList;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * -1 means no cell is selected. Together with selectedPage it marks the highlighted cell
     * across pages.
     */
    private int selectedPosition = -1;
    /**
     * Mirrors the silver checkbox and starts enabled. updateCostDisplay splits the cost into gold
     * and silver only while this is true.
     */
    private boolean silverDeductEnabled = true;
    private PumpkinInfo pumpkinInfo;
    /**
     * Number of gifts to send, 1 by default. Set by the preset rows or the custom number dialog,
     * it multiplies the cost and is passed to both send tasks.
     */
    private int giftCount = 1;
    private FrameLayout lightLayout;
    private ImageView lightImage;
    private ImageView[] birthdayCakes;
    private ImageView giftBox;
    private ImageView giftLid;
    private ImageView giftImage;
    private TextView countBadge;
    private com.nineoldandroids.animation.AnimatorSet animatorSet;
    private int selectedPage;
    /**
     * Set by the slide-in and slide-out listeners. Together with isBusy, these flags make
     * dispatchTouchEvent and onBackPressed ignore input.
     */
    private boolean isAnimatingIn;
    private boolean isAnimatingOut;
    private View failedContainer;
    private ImageView failedTopBg;
    private ImageView failedTopImg;
    private View failedSubContent;
    private TextView failedTopText;
    private TextView failedTip;
    private TextView failedContinueText;
    private View succeedContainer;
    private ShareView shareView;
    private TextView shareContinueText;
    private View dividerShare;
    private View succeedShareLayout;
    private View succeedContentLayout;
    private ImageView succeedTopBg;
    private ImageView succeedTopImg;
    private View succeedSubContent;
    private TextView succeedTopText;
    private TextView succeedTipText;
    private EditText commentInput;
    private TextView commentLength;
    private TextView commentButton;
    private TextView succeedContinueText;
    private TextView succeedShareText;
    /**
     * Written by PropsSendTask. resetAfterAnimation reads it to choose the success or the failure
     * view.
     */
    private boolean sendSucceeded = false;
    /**
     * Dialog-level error state filled by PropsSendTask; errorMessage is shown in failedTip and
     * errorCode decides on the guard dialog.
     */
    private String errorMessage = null;
    private int errorCode;
    private View parentView;
    private PropsSelectListener propsListener;
    private ReadBook book;
    private PropsImpl selectedProps;
    /**
     * showDelay is the light's growth time and the target time from submit to the gift opening.
     * hideDelay is how long the revealed gift stays before the light shrinks.
     */
    private long showDelay = 800;
    private long hideDelay = 1600;
    /** 赠送成功后产生的奖励ID，打开发红包页面使用 */
    private int rewardId;
    /** 赠送成功后返回的赠币数，打开发红包页面使用 */
    private int presentCoins;
    /** 分享内容，为空时从网络获取；不为空时赠送成功后随机填入默认评论 */
    private ShareContent2 shareContent; 
    /** 记录选中礼物的ID */
    private int selectedPropId = 0;

    
    public RewardDialog(Context context, View content, ReadBook book, ShareContent2 shareContent) {
        // Delegates with 69633 as the theme mode and false as the last flag.
        this(context, content, book, 69633, shareContent, false);
    }

    /**
     * Only stores its inputs and prepares the two slide animations. Views are looked up later in
     * createContentView. Slide-in moves from one own height below (Y 1 to 0), and slide-out moves
     * back down (0 to 1).
     */
    public RewardDialog(Context context, View content, ReadBook book, int themeMode, ShareContent2 shareContent, boolean isBookDetailActivity) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
        this.parentView = content;
        this.themeMode = themeMode;
        this.book = book;
        this.shareContent = shareContent;
        slideInAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, 
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideOutAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }
    
    /**
     * Must run after createContentView has found every view. The charge, continue, share, comment
     * and count-row clicks all go to the shared onClick(View) switch by view id.
     */
    private void bindListeners(){
        shareContinueText.setOnClickListener(this);
        succeedShareText.setOnClickListener(this);
        succeedContinueText.setOnClickListener(this);
        failedContinueText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commentInput.addTextChangedListener( new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining allowance: 500 minus the word length of the trimmed text,
                // the same limit the comment button enforces. For example, a length of 120 shows
                // 380. Text over the limit shows a negative number, and posting is refused.
                int wordLength = StringUtil.getWordLength(s.toString().trim());
                commentLength.setText(500 - wordLength + "");
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        // Returning true makes the panel consume touches on its background rather than pass them
        // to whatever is behind it.
        rootLayout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmengEventTracker.onEvent(context, "book_reward_details");
                Intent intent = new Intent(context, BookRewardSummaryActivity.class);
                intent.putExtra("BookId", book.getId());
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Keeps the dot indicator in step when the user swipes between pages.
        giftPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrentPage(position);
            };
        });
        
        // Toggling the checkbox only flips silverDeductEnabled and recomputes the displayed costs.
        // The amounts sent are read from those texts at submit.
        silverCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    silverDeductEnabled=true;
                }else{
                    silverDeductEnabled=false;
                }
                updateCostDisplay();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        
        giftNumLayout.setOnClickListener(this);
        // Checks run in order: a selection exists, the network is up, the count is at least 1, and
        // the user is logged in. Only then does the handler branch on the selected item's type.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(selectedProps == null) {
                    ToastUtil.show(context, "请选择你要打赏的礼物！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                } 
                if(!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.show(context, "网络连接异常，请检查网络情况！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                if(giftCount <= 0){
                    ToastUtil.show(context, "赠送的数量至少为1个");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                Account user = AccountManager.getInstance().getCurrentAccount();
                if (user == null || user.getId() <= 0) {
                    // 没有登录显示登录框
                    LoginDialogHelper.showLoginDialog(context, "登录后才可以为心仪的作品打赏啦");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(selectedProps instanceof Props){
                    UmengEventTracker.onEvent(context, "book_reward");
                    long balance = user.getCoinBalance();
                    long silverBalance = user.getSilver_total();
                    // The amounts sent are parsed back from the texts updateCostDisplay wrote, so
                    // the request charges what the user last saw, after silver deduction and
                    // count.
                    int needCoin = Integer.parseInt(String.valueOf(costCoinText.getText())); //使用银币抵扣后的金币需要值
                    int needSilver = Integer.parseInt(String.valueOf(costSilverText.getText()));
                    // Only gold is checked against the cached balance. The shortfall goes to the
                    // recharge dialog; for example, needing 120 with 100 on hand asks for 20.
                    if (balance < needCoin) {
                        LoginDialogHelper.showRechargeDialog(context, (int) (needCoin - balance));
                    } else {
                        // Disabling submit stops a second send before onPostExecute enables it
                        // again.
                        submitButton.setEnabled(false);//避免连续点击送礼物
                        new PropsSendTask(context, (Props) selectedProps, needCoin, needSilver, giftCount).execute(book.getId());
                        // lightLayout is created lazily by buildDecorations, which runs once
                        // something has been selected, so the overlay and send animation start
                        // only if it exists.
                        if(lightLayout != null){
                            lightLayout.setVisibility(View.VISIBLE);
                            playSendAnimation();
                        }
                    }
                }else if(selectedProps instanceof PumpkinInfo){
                    // Compares the same inventory-plus-count sum shown in the pumpkin cell against
                    // giftCount. If there are too few, the handler toasts and sends nothing.
                    if(((PumpkinInfo)selectedProps).getCount() + ((PumpkinInfo)selectedProps).getInventory() >= giftCount){
                        submitButton.setEnabled(false);
                        new PumpkinSendTask(book.getId(), giftCount).execute(new ReadBook[0]);
                        if(lightLayout != null){
                            lightLayout.setVisibility(View.VISIBLE);
                            playSendAnimation();
                        }
                    }else{
                        ToastUtil.show(context, "您的南瓜库存不足");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }else if(selectedProps instanceof VipBuyProduct && book != null){
                    Intent intent = new Intent();
                    intent.setClass(context,MyVipActivityNew.class);
                    intent.putExtra("VIP_BUY_SEND_FriendUser", book.getAuthor());
                    context.startActivity(intent);
                }
                
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
    }
    
    /**
     * Creates the overlay views inside rootLayout2 once: birthday cakes only when the author is in
     * the birthday range, and the light layout on first call. Each call then refreshes the count
     * badge and shows the box and lid or the single image to match the current selection.
     */
    private void buildDecorations(){
        if(book.getAuthor().isInBirthdayRange() && birthdayCakes == null){
            int[] screenSize = DisplayUtil.getScreenSize(context);
            birthdayCakes = new ImageView[16];
            for(int i=0;i<birthdayCakes.length;i++){
                ImageView cake = new ImageView(context);
                cake.setImageResource(R.drawable.icon_birthday_cake);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context,30));
                // The top margin is panel height minus screen height minus 30dp, which puts the
                // cakes above the top of the screen so their fall crosses it. For example, a 900px
                // panel on a 1920px screen with 30dp = 90px gives -1110. The left margin is random
                // within the middle four sixths: on a 1080px width, 180 plus 0 to 719.
                lp.topMargin = rootLayout2.getMeasuredHeight() - screenSize[1] - DisplayUtil.dip2px(context,30);
                lp.leftMargin = screenSize[0]*1/6 + new Random().nextInt(screenSize[0]*4/6);
                cake.setLayoutParams(lp);
                birthdayCakes[i] = cake;
                rootLayout2.addView((birthdayCakes[i]));
                birthdayCakes[i].setVisibility(View.GONE);
            }
        }
        
        
        if(lightLayout == null){
            int[] screenSize = DisplayUtil.getScreenSize(context);
            lightLayout = new FrameLayout(context);
           FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73), DisplayUtil.dip2px(context,73));
            // The 73dp box is centred horizontally. The top margin -((screenHeight/2 - height) +
            // 73dp) lifts it above the panel's top toward mid-screen. For example, a 1920px
            // screen, a 900px panel and 73dp = 219px give -(60 + 219) = -279. Before the panel is
            // measured, 340dp stands in for its height.
            lp.leftMargin = (screenSize[0] - DisplayUtil.dip2px(context,73))/2;
            int measuredHeight = rootLayout2.getMeasuredHeight();
            int height = measuredHeight == 0 ? DisplayUtil.dip2px(context, 340) : measuredHeight; //尚未测量时使用固定高度
            lp.topMargin = -((screenSize[1]/2 - height) + DisplayUtil.dip2px(context, 73));
            lightLayout.setLayoutParams(lp);
            lightLayout.setClipChildren(false);
            
            
            // The 160dp light image is larger than its 73dp parent. setClipChildren(false) lets
            // its glow draw outside the box.
            lightImage = new ImageView(context);
            lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 160), DisplayUtil.dip2px(context,160));
            lp.gravity = Gravity.CENTER;
            lightImage.setLayoutParams(lp);
            lightImage.setScaleType(ScaleType.FIT_CENTER);
            
            lightImage.setImageResource(R.drawable.animation_lightbg1);
            lightImage.setVisibility(View.GONE);
            lightLayout.addView(lightImage);
            
            giftBox = new ImageView(context);
            lp =new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            giftBox.setLayoutParams(lp);
            lightLayout.addView(giftBox);
            
            giftLid = new ImageView(context);
            lp =new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73),DisplayUtil.dip2px(context, 34.4f));
            giftLid.setLayoutParams(lp);
            lightLayout.addView(giftLid);
            
            giftImage = new ImageView(context);
            lp =new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73),DisplayUtil.dip2px(context, 73));
            giftImage.setLayoutParams(lp);
            giftImage.setScaleType(ScaleType.FIT_CENTER);
            giftImage.setAdjustViewBounds(true);
            giftImage.setMaxWidth(DisplayUtil.dip2px(context, 73));
            giftImage.setMaxHeight(DisplayUtil.dip2px(context, 73));
            lightLayout.addView(giftImage);
            
            // The badge sits 78dp from the top, just below the 73dp box, and shows the gift count.
            countBadge = new TextView(context);
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context,14));
            lp.topMargin = DisplayUtil.dip2px(context, 78);
            lp.gravity = Gravity.CENTER_HORIZONTAL ;
            countBadge.setLayoutParams(lp);
            countBadge.setGravity(Gravity.CENTER_VERTICAL);
            countBadge.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, -2), DisplayUtil.dip2px(context, 8), 0);
            countBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countBadge.setTextColor(Color.parseColor("#FFD83B"));
            countBadge.setBackgroundResource(R.drawable.bg_red_left_right_circle);
            lightLayout.addView(countBadge);
            
            rootLayout2.addView(lightLayout);
            lightLayout.setVisibility(View.GONE);
        }
        // The badge text is set on every call, so it follows giftCount even if the overlay already
        // existed.
        if(countBadge != null){
            countBadge.setText("x"+giftCount);
        }
        // Prop type 1 shows its icon image directly. Other prop types show a box and lid drawn by
        // style id (2, 3, otherwise 1). The pumpkin shows the large pumpkin image. The VIP entry
        // leaves the views as they were.
        if(selectedProps instanceof Props){
            if(((Props)selectedProps).getPropType() == 1){
                giftBox.setVisibility(View.GONE);
                giftLid.setVisibility(View.GONE);
                giftImage.setVisibility(View.VISIBLE);
                ImageLoadUtil.displayImage(giftImage, ((Props)selectedProps).getIconUrl(), R.drawable.icon_gift_default,true,true);
            } else{
                if(((Props)selectedProps).getStyleId() == 2){
                    giftBox.setImageResource(R.drawable.icon_gift_box2);
                    giftLid.setImageResource(R.drawable.icon_gift_lid2);
                }else if(((Props)selectedProps).getStyleId() == 3){
                    giftBox.setImageResource(R.drawable.icon_gift_box3);
                    giftLid.setImageResource(R.drawable.icon_gift_lid3);
                }else {
                    giftBox.setImageResource(R.drawable.icon_gift_box1);
                    giftLid.setImageResource(R.drawable.icon_gift_lid1);
                }
                giftBox.setVisibility(View.VISIBLE);
                giftLid.setVisibility(View.VISIBLE);
                giftImage.setVisibility(View.GONE);
            }
        }else if(selectedProps instanceof PumpkinInfo){
            giftBox.setVisibility(View.GONE);
            giftLid.setVisibility(View.GONE);
            giftImage.setVisibility(View.VISIBLE);
            giftImage.setImageResource(R.drawable.pumpkin_big);
        }
       
    }
    
    /**
     * Ends the send animation. It cancels the light set if it is still running, fades the content
     * back to full alpha in 200 ms, and shrinks lightLayout to 0.1 scale over 500 ms; when the
     * shrink ends, resetAfterAnimation hides and restores everything.
     */
    private void animateLightOut(){
        if(animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
        ObjectAnimator contentInAnimator = ObjectAnimator.ofFloat(contentLayout,"alpha",1f);
        contentInAnimator.setDuration(200);
        contentInAnimator.start();
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0.1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0.1f);
       
       ObjectAnimator lightOutAnimator = ObjectAnimator.ofPropertyValuesHolder(lightLayout, p1,p2);
        lightOutAnimator.setDuration(500);
        lightOutAnimator.setInterpolator(new AccelerateInterpolator());
        lightOutAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                resetAfterAnimation();
            }
        });
        lightOutAnimator.start();
    }
    
    /**
     * Restores the overlay views, puts each cake back at a new random spot above the screen, and
     * clears isBusy so input is accepted again. It then decides what follows: nothing for
     * pumpkins, the success or failure view for props.
     */
    private void resetAfterAnimation(){
        ViewResetHelper.reset(contentLayout);
        ViewResetHelper.reset(lightLayout);
        ViewResetHelper.reset(lightImage);
        ViewResetHelper.reset(giftLid);
        ViewResetHelper.reset(giftBox);
        ViewResetHelper.reset(giftImage);
        ViewResetHelper.reset(countBadge);
        for(int i=0;birthdayCakes != null && i<birthdayCakes.length;i++){
            ImageView cake = birthdayCakes[i];
            // Screen size is read again for each cake, so the new cake positions follow the
            // current screen dimensions.
            int[] screenSize = DisplayUtil.getScreenSize(context);
            if(cake != null ){
                ViewResetHelper.reset(cake);
                cake.setTranslationY(0);
                cake.setTranslationX(0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cake.getLayoutParams();
                lp.topMargin = rootLayout2.getMeasuredHeight() - screenSize[1] - DisplayUtil.dip2px(context,30);
                lp.leftMargin = screenSize[0]*1/6 + new Random().nextInt(screenSize[0]*4/6);
                cake.setVisibility(View.GONE);
            }
        }
        if(lightImage.getVisibility() == View.VISIBLE){
            lightImage.setVisibility(View.GONE);
        }
        // Shows the box and lid or the image again for the current type, because playGiftOpen hid
        // the lid and faded the box.
        if(selectedProps instanceof PumpkinInfo || ((selectedProps instanceof Props) && ((Props)selectedProps).getPropType() == 1)){
            giftBox.setVisibility(View.GONE);
            giftLid.setVisibility(View.GONE);
            giftImage.setVisibility(View.VISIBLE);
        }else if(selectedProps instanceof Props && ((Props)selectedProps).getPropType() == 2){
            giftBox.setVisibility(View.VISIBLE);
            giftLid.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.GONE);
        }
        lightLayout.setVisibility(View.GONE);
        // Clearing isBusy here re-enables dispatchTouchEvent and the back key, which have been
        // blocked since playSendAnimation.
        isBusy = false;
        
        if(selectedProps instanceof PumpkinInfo){
            return ;
        }else{
            if(sendSucceeded){
                // The success view replaces the panel only when share content exists, either
                // passed in or fetched by ShareInfoTask. The comment box is filled with one of the
                // four phrases, chosen uniformly at random.
                if(shareContent != null){
                    panelLayout.setVisibility(View.GONE);
                    failedContainer.setVisibility(View.GONE);
                    succeedContainer.setVisibility(View.VISIBLE);
                    String defaultTxt[]={"这个作品真心不错，我打赏了可爱的礼物，强烈推荐呦~", "腻害啦，此作品值得推荐，我刚刚打赏过~", "好文章总是耐人回味，此作品值得打赏~","如此佳作真心难得，必须打赏犒劳下作者~"};
                    int length = defaultTxt.length;
                    int index = new Random().nextInt(length);
                    commentInput.setText(defaultTxt[index]);
                }
                if(propsListener != null){
                    propsListener.onPropsSelected((Props)selectedProps);
                    // The trace id is "" when there is no share content, and the behaviour event
                    // is recorded only when a listener is set.
                    String traceId= shareContent == null ? "" :shareContent.getTraceId();
                    UmengBookTracker.trackBehavior(book, traceId, RecAgent.BHV_EVT_TYPE.tip,"108"); //客户端UMeng tip需求统计
                }
                //打赏成功后的红包弹框
                if(AppSharedPrefs.getInstance().hasRedPacketActivity() && rewardId!=0 && this.book!=null){
                    // The red-packet dialog opens only when preferences report a red-packet
                    // activity, rewardId is nonzero and the book is known. It receives the reward
                    // id and present coins from the send result.
                    RedPacketDialog dialog = new RedPacketDialog(context, this.book.getId(), rewardId, presentCoins);
                    dialog.show();
                }
            }else{
                // On failure the panel is replaced by the failed view, whose tip PropsSendTask
                // already set to the error message.
                panelLayout.setVisibility(View.GONE);
                succeedContainer.setVisibility(View.GONE);
                failedContainer.setVisibility(View.VISIBLE);
            }
        }
        
        
        
    }
    
    @SuppressWarnings("unchecked")
    private void playSendAnimation(){
        isBusy = true;
        ObjectAnimator contentOutAnimator = ObjectAnimator.ofFloat(contentLayout,"alpha",0.4f);
        contentOutAnimator.setDuration(250);
        contentOutAnimator.start();
        
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1.6f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1.6f);
        ObjectAnimator lightAnimator = ObjectAnimator.ofPropertyValuesHolder(lightLayout, p1,p2);
        lightAnimator.setDuration(showDelay);
        
        // With HalfwayEvaluator and RESTART, each showDelay cycle shows lightbg2 for the first
        // half and lightbg1 for the second, set through setImageResource.
        ObjectAnimator lightImageAnimator = ObjectAnimator.ofObject(lightImage, "imageResource",new HalfwayEvaluator(),  R.drawable.animation_lightbg2, R.drawable.animation_lightbg1 );
        lightImageAnimator.setDuration(showDelay);
        lightImageAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightImageAnimator.setRepeatMode(ValueAnimator.RESTART);
        
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(lightImage, "alpha",0.8f,1.0f,0.8f);
        alphaAnimator.setDuration(showDelay);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.playTogether(lightAnimator, lightImageAnimator, alphaAnimator);
        animatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                lightImage.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                lightImage.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
        
        // Cakes fall only if buildDecorations created them for an author in the birthday range.
        if(book.getAuthor().isInBirthdayRange() && birthdayCakes != null){
            int[] screenSize = DisplayUtil.getScreenSize(context);
            Random random = new Random();
            for(int i=0;i<birthdayCakes.length;i++){
                final ImageView cake = birthdayCakes[i];
                cake.setVisibility(View.VISIBLE);
                //每个下落时间在3-3.5秒之间随机
                PropertyValuesHolder aniX = null;
                // About half the cakes drift sideways by up to a third of the screen width, left
                // or right; the rest fall straight. Every cake falls a screen height plus 60dp,
                // enough to go from above the top to below the bottom.
                if(random.nextBoolean()){
                    int plusMinus = random.nextBoolean() ? 1 : -1;
                    aniX = PropertyValuesHolder.ofFloat("translationX", (float) (plusMinus * random.nextInt(screenSize[0]/3)));
                }else{
                    aniX = PropertyValuesHolder.ofFloat("translationX", 0f);
                }
                if(cake.getTranslationY() >= 0){
                    cake.setTranslationY(0);
                }
                PropertyValuesHolder aniY = PropertyValuesHolder.ofFloat("translationY",  (float)screenSize[1]+DisplayUtil.dip2px(context, 60));
                ObjectAnimator aniCake = ObjectAnimator.ofPropertyValuesHolder(cake,aniX,aniY);
                aniCake.setDuration(3000 + random.nextInt(500));
                // With 16 cakes, 16/3 = 5 and 16*2/3 = 10, so cakes 0 to 4, 5 to 9 and 10 to 15
                // form the three groups.
                if(i < (birthdayCakes.length/3)){
                    //前1/3在0.2秒内开始下落
                    aniCake.setStartDelay(random.nextInt(200));
                }else if(i < (birthdayCakes.length*2/3)){
                    //中间1/3在1.8秒内开始下落
                    aniCake.setStartDelay(random.nextInt(1800));
                }else{
                    //最后1/3在3秒内开始下落
                    aniCake.setStartDelay(random.nextInt(3000));
                }
                aniCake.setInterpolator(new AccelerateInterpolator());
                // A cake is hidden whether its fall ends or is cancelled, so no cake stays
                // visible.
                aniCake.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                        cake.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        cake.setVisibility(View.GONE);
                    }
                });
                aniCake.start();
            }
        }
    }
    
    /**
     * For pumpkins and image-type props, it waits hideDelay, then cancels the light set and calls
     * animateLightOut. For box-type props, the lid flies up and right while turning 80 degrees
     * from 1900 ms, the box fades and the gift image scales from 0.1 to 1 from 2000 ms over 600
     * ms, and hideDelay after that the light is faded out. That is about 2600 + 1600 = 4200 ms
     * from this call.
     */
    private void playGiftOpen(){
       if(selectedProps instanceof PumpkinInfo || ((selectedProps instanceof Props) && ((Props)selectedProps).getPropType() == 1)){
           giftImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(animatorSet != null && animatorSet.isRunning()){
                    animatorSet.cancel();
                }
                animateLightOut();
            }
        }, hideDelay);
           
       }else{
           PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationX", 600f);
           PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("translationY", -400f);
           PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("rotation", 0f,80f);
           ObjectAnimator giftLidTransition = ObjectAnimator.ofPropertyValuesHolder(giftLid,p1,p2,p3);
           giftLidTransition.setDuration(400);
           giftLidTransition.setStartDelay(1900);
           giftLidTransition.setInterpolator(new AccelerateInterpolator());
           
           giftLidTransition.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                giftLid.setVisibility(View.GONE);
            }
        });
           giftLidTransition.start();
           
           ObjectAnimator boxFadeOut = ObjectAnimator.ofFloat(giftBox,"alpha", 1f,0f);
           boxFadeOut.setDuration(400);
           boxFadeOut.setStartDelay(2000);
           boxFadeOut.start();
           PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleX", 0.1f,1f);
           PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("scaleY", 0.1f,1f);
           ObjectAnimator scaleUpPropAnimator = ObjectAnimator.ofPropertyValuesHolder(giftImage, p4,p5 );
           scaleUpPropAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                giftImage.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                giftImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(animatorSet != null && animatorSet.isRunning()){
                            animatorSet.cancel();
                        }
                        animateLightOut();
                    }
                }, hideDelay);
                
            }
        });
           scaleUpPropAnimator.setDuration(600);
           scaleUpPropAnimator.setStartDelay(2000);
           scaleUpPropAnimator.start();
       }
        
    }
    
    /**
     * Inflates the count popup on first use, wires the five preset rows and the custom entry to
     * onClick(View), and themes it. Later calls only toggle it. The negative y offset of 46dp +
     * 224dp moves it from below numLayout to above it; at 3x density that is -(138 + 672) =
     * -810px.
     */
    private void toggleNumMenu(){
        if(giftNumPopup == null){
            popupView = LayoutInflater.from(context).inflate(R.layout.popwin_reward_num_menu, null);
            customNumText = (TextView)popupView.findViewById(R.id.tv_reward_custom_num);
            divider99 =  popupView.findViewById(R.id.view_divider_line_99);
            layout99 = popupView.findViewById(R.id.layout_reward_num_99);
            num99Text = (TextView)popupView.findViewById(R.id.tv_reward_num_99);
            numText99 = (TextView)popupView.findViewById(R.id.tv_reward_num_text_99);
            divider66 =  popupView.findViewById(R.id.view_divider_line_66);
            layout66 = popupView.findViewById(R.id.layout_reward_num_66);
            num66Text = (TextView)popupView.findViewById(R.id.tv_reward_num_66);
            numText66 = (TextView)popupView.findViewById(R.id.tv_reward_num_text_66);
            divider10 =  popupView.findViewById(R.id.view_divider_line_10);
            layout10 = popupView.findViewById(R.id.layout_reward_num_10);
            num10Text = (TextView)popupView.findViewById(R.id.tv_reward_num_10);
            numText10 = (TextView)popupView.findViewById(R.id.tv_reward_num_text_10);
            divider5 =  popupView.findViewById(R.id.view_divider_line_5);
            layout5 = popupView.findViewById(R.id.layout_reward_num_5);
            num5Text = (TextView)popupView.findViewById(R.id.tv_reward_num_5);
            numText5 = (TextView)popupView.findViewById(R.id.tv_reward_num_text_5);
            divider1 =  popupView.findViewById(R.id.view_divider_line_1);
            layout1 = popupView.findViewById(R.id.layout_reward_num_1);
            num1Text = (TextView)popupView.findViewById(R.id.tv_reward_num_1);
            numText1 = (TextView)popupView.findViewById(R.id.tv_reward_num_text_1);
            
            customNumText.setOnClickListener(this);
            layout99.setOnClickListener(this);
            layout66.setOnClickListener(this);
            layout10.setOnClickListener(this);
            layout5.setOnClickListener(this);
            layout1.setOnClickListener(this);
            applyPopupTheme();
            
            giftNumPopup = new PopupWindow(popupView, DisplayUtil.dip2px(context, 160), LayoutParams.WRAP_CONTENT);
            giftNumPopup.setBackgroundDrawable(new ColorDrawable(0));
            // With a background drawable set, outside touches and the back key close the popup,
            // and the dismiss listener turns the arrow back up.
            giftNumPopup.setOutsideTouchable(true);
            giftNumPopup.setFocusable(true);
            giftNumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(themeMode == 69634){
                        giftNumArrow.setImageResource(R.drawable.icon_reward_arrow_up);
                    }else{
                        giftNumArrow.setImageResource(R.drawable.icon_reward_arrow_up);
                    }
                }
            });
        }
        if(giftNumPopup.isShowing()){
            giftNumPopup.dismiss();
        }else{
            giftNumPopup.showAsDropDown(numLayout, 0, -(DisplayUtil.dip2px(context,46) + DisplayUtil.dip2px(context,224))); 
            if(themeMode == 69634){
                giftNumArrow.setImageResource(R.drawable.icon_reward_arrow_down);
            }else{
                giftNumArrow.setImageResource(R.drawable.icon_reward_arrow_down);
            }
        }
    }
    
    /**
     * Swaps the success view's content for the share section. showFailure swaps them back.
     */
    private void showShareSection(){
        succeedShareLayout.setVisibility(View.VISIBLE);
        succeedContentLayout.setVisibility(View.GONE);
    }
    
    /**
     * Reads the balances from the cached account. With no logged-in account the old texts stay as
     * they were.
     */
    private void refreshBalance(){
        Account user = AccountManager.getInstance().getCurrentAccount();
        if (user != null && user.getId() > 0) {
            coinText.setText(String.valueOf(user.getCoinBalance()));
            silverCoinText.setText(String.valueOf(user.getSilver_total()));
        }
    }
    
    /**
     * True from playSendAnimation until resetAfterAnimation.
     */
    private boolean isBusy = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(isAnimatingIn || isAnimatingOut || isBusy){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    };
    
    @Override
    public void onBackPressed() {
        if(isAnimatingIn || isAnimatingOut || isBusy){
            return;
        }
        super.onBackPressed();
    }
    
    /**
     * Needs the popup views that toggleNumMenu has just looked up. 69634 selects the night colours
     * here as in applyTheme.
     */
    private void applyPopupTheme(){
        boolean isNightMode = themeMode == 69634;
        popupView.setBackgroundResource(isNightMode ? R.drawable.bg_popwin_reward_num_night : R.drawable.bg_popwin_reward_num_day);
        
        customNumText.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_text_black));
        divider99.setBackgroundColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_divide_line : R.color.tangyuan_line_light));
        num99Text.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
        numText99.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_drak_gray));
        divider66.setBackgroundColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_divide_line : R.color.tangyuan_line_light));
        num66Text.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
        numText66.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_drak_gray));
        divider10.setBackgroundColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_divide_line : R.color.tangyuan_line_light));
        num10Text.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
        numText10.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_drak_gray));
        divider5.setBackgroundColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_divide_line : R.color.tangyuan_line_light));
        num5Text.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
        numText5.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_drak_gray));
        divider1.setBackgroundColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_divide_line : R.color.tangyuan_line_light));
        num1Text.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
        numText1.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_gift_num_pop_text : R.color.tangyuan_drak_gray));
    }
    
    /**
     * Works out the gold and silver cost of giftCount units of the selection. With silver on:
     * original = coins * count, deduct = original * rate / 100 (integer division), silver = deduct
     * * 10, gold = original - deduct. For example, 30 coins, count 5 and a 20% rate give 150, 30,
     * 300 and 120.
     */
    private void updateCostDisplay(){
        Account user = AccountManager.getInstance().getCurrentAccount();
        // Logged-out users see zeros. Submit's login check stops them before anything is parsed or
        // sent.
        if (user == null || user.getId() <= 0) {
            costCoinText.setText(String.valueOf(0));
            costSilverText.setText(String.valueOf(0));
            return;
        }
        
        if(selectedProps != null){
            if(selectedProps instanceof Props){
                if(((Props)selectedProps).getSilver_deductable() == 1){
                    if(silverDeductEnabled ){ //启用银币抵扣
                        int originalCoins = ((Props)selectedProps).getCoins()*giftCount;
                        int silverDeduct = originalCoins*((Props)selectedProps).getSilver_deduct_rate()/100;
                        int costSilver = silverDeduct*10; //10银币抵扣1金币
                        int costCoins = originalCoins - silverDeduct;
                        // When silver is short, the silver balance rounded down to a multiple of
                        // ten is spent instead. With 157 silver: silver 150, gold 150 - 15 = 135.
                        // With 7 silver: silver 0, gold stays 150.
                        if(costSilver > user.getSilver_total()){ //银币不足时按整十用掉现有银币
                            costSilver = (int)(user.getSilver_total()/10*10);
                            costCoins = costSilver != 0 ? (originalCoins -costSilver/10) : originalCoins;
                        }
                        costCoinText.setText(String.valueOf(costCoins));
                        costSilverText.setText(String.valueOf(costSilver));
                    }else{
                        costCoinText.setText(String.valueOf(((Props)selectedProps).getCoins()*giftCount));
                        costSilverText.setText(String.valueOf(0));
                    }
                    silverCheck.setVisibility(View.VISIBLE);
                    silverIcon.setVisibility(View.VISIBLE);
                    costSilverText.setVisibility(View.VISIBLE);
                }else{
                    silverCheck.setVisibility(View.INVISIBLE);
                    silverIcon.setVisibility(View.INVISIBLE);
                    costSilverText.setVisibility(View.INVISIBLE);
                    costCoinText.setText(String.valueOf(((Props)selectedProps).getCoins()*giftCount));
                    costSilverText.setText(String.valueOf(0));
                }
            }else{
                costCoinText.setText(String.valueOf(0));
                costSilverText.setText(String.valueOf(0));
                silverCheck.setVisibility(View.INVISIBLE);
                silverIcon.setVisibility(View.INVISIBLE);
                costSilverText.setVisibility(View.INVISIBLE);
            }
            
            // The VIP entry hides the count row, shows its fixed price where the gold cost
            // normally appears, and changes the button text. Any other selection restores the
            // count row, the coin icon and the reward label.
            if(selectedProps instanceof VipBuyProduct){
                numLayout.setBackgroundResource(R.drawable.bg_orange_infinite_radius);
                giftNumLayout.setVisibility(View.GONE);
                submitLabel.setText("赠送");
                if (coinsIcon != null) {
                    coinsIcon.setVisibility(View.GONE);
                }
                costCoinText.setText("仅需16元");
            }else {
                // 4098, the mode applyTheme forces while a red-packet activity exists, uses the
                // day background. Otherwise 69634 picks the night one.
                if(themeMode == 4098){
                    numLayout.setBackgroundResource(R.drawable.bg_reward_num_day);
                }else{
                    numLayout.setBackgroundResource(themeMode == 69634 ? R.drawable.bg_reward_num_night : R.drawable.bg_reward_num_day);
                }
                giftNumLayout.setVisibility(View.VISIBLE);
                submitLabel.setText("打赏");
                if (coinsIcon != null) {
                    coinsIcon.setVisibility(View.VISIBLE);
                }
            }
            if(countBadge != null){
                countBadge.setText("x"+giftCount);
            }
        }
    }
    
    /**
     * A blank message falls back to the default guard text. The confirm action casts context to
     * Activity, so the dialog must have been built with an Activity context.
     */
    private void showGuardDialog(String msg){
        ConfirmDialog.Builder guardDialogBuilder = new ConfirmDialog.Builder(context);
        if(StringUtil.isBlank(msg)){
            msg = "仅限该作品守护者打赏，\n先成为它的守护者吧。";
        }
        guardDialogBuilder.setMessage(msg);
        guardDialogBuilder.setConfirmButton("成为守护者", new DialogInterface.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                BecomeGuardActivity.start((Activity)context, book.getId());
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        
        guardDialogBuilder.setCancelButton("关闭", null);
        guardDialogBuilder.create().show();
    }

    /**
     * Reached from the failure, success and share continue buttons. It clears the whole selection,
     * including selectedPropId, so the reload preselects the first prop again. It brings back the
     * panel, resets the success view's inner layouts, reloads the panel data and refreshes the
     * balance.
     */
    private void showFailure(){
        selectedProps = null;
        selectedPosition = -1;
        selectedPropId = 0;
        panelLayout.setVisibility(View.VISIBLE);
        failedContainer.setVisibility(View.GONE);
        succeedContainer.setVisibility(View.GONE);
        succeedContentLayout.setVisibility(View.VISIBLE);
        succeedShareLayout.setVisibility(View.GONE);
        new RewardPanelTask(context).execute(new Void[0]);
        refreshBalance();
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animateIn();
    }
    
    @Override
    public void show() {
        super.show();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        selectedPosition = -1;//重置已选项
        new RewardPanelTask(context).execute(new Void[0]);
    }
    
    /**
     * The id is set before show so RewardPanelTask does not replace it with the first prop. That
     * prop's cell then takes the selection when it is bound.
     */
    public void showForProp(int propId){
        this.selectedPropId = propId;
        show();
    }
    
    /**
     * Puts the view back on the main panel, hiding any success or failure view left from the
     * previous session.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean initSize() {
        if(panelLayout != null && panelLayout.getVisibility() == View.GONE){
            panelLayout.setVisibility(View.VISIBLE);
        }
        if(failedContainer != null && failedContainer.getVisibility() == View.VISIBLE){
            failedContainer.setVisibility(View.GONE);
        }
        if(succeedContainer != null && succeedContainer.getVisibility() == View.VISIBLE){
            succeedContainer.setVisibility(View.GONE);
        }
        return false;
    }
    
    @Override
    public View createContentView() {
        containerLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        rootLayout2 = (FrameLayout) View.inflate(context, R.layout.dialog_reward_panel_optimize, null);
        contentLayout = (FrameLayout) rootLayout2.findViewById(R.id.layout_sub_content_view);
        panelLayout = (LinearLayout)rootLayout2.findViewById(R.id.layout_reward_panel_root);
        topLayout = (LinearLayout)rootLayout2.findViewById(R.id.layout_reward_top);
        weekendTopText = (TextView)rootLayout2.findViewById(R.id.tv_reward_weekend_top);
        balanceLabel = (TextView)rootLayout2.findViewById(R.id.tv_reward_balance);
        coinText = (TextView)rootLayout2.findViewById(R.id.tv_reward_coin);
        silverCoinText = (TextView)rootLayout2.findViewById(R.id.tv_reward_silvercoin);
        chargeText = (TextView)rootLayout2.findViewById(R.id.tv_reward_charge);
        loadingBar = (ProgressBar)rootLayout2.findViewById(R.id.progress_loading_data);
        detailButton = (TextView)rootLayout2.findViewById(R.id.btn_show_reward_detail);
        bottomLayout = rootLayout2.findViewById(R.id.layout_reward_bottom);
        needCostText = (TextView)rootLayout2.findViewById(R.id.tv_reward_need_cost);
        costCoinText = (TextView)rootLayout2.findViewById(R.id.tv_reward_cost_coin);
        silverCheck = (CheckBox)rootLayout2.findViewById(R.id.check_reward_select_silver);
        silverIcon = (ImageView)rootLayout2.findViewById(R.id.iv_reward_deduct_silver);
        costSilverText = (TextView)rootLayout2.findViewById(R.id.tv_reward_cost_silver);
        numLayout = (LinearLayout)rootLayout2.findViewById(R.id.layout_reward_num);
        giftNumLayout = rootLayout2.findViewById(R.id.layout_reward_gift_num);
        giftNumText = (TextView)rootLayout2.findViewById(R.id.tv_reward_gift_num);
        giftNumArrow = (ImageView)rootLayout2.findViewById(R.id.iv_reward_gift_num);
        submitButton = (TextView)rootLayout2.findViewById(R.id.tv_reward_submit);
        submitLabel = (TextView)rootLayout2.findViewById(R.id.tv_reward_submit);
        coinsIcon = (ImageView)rootLayout2.findViewById(R.id.tv_coins_icon);
        
        dividerLine1 = rootLayout2.findViewById(R.id.view_reward_divider_line1);
        dividerLine2 = rootLayout2.findViewById(R.id.view_reward_divider_line2);
        giftPager = (ViewPager) rootLayout2.findViewById(R.id.viewpager_reward_gifts);
        // Keeping up to ten pages alive on each side means gridViews normally holds every page, so
        // refreshAll also clears a highlight on a page that is not on screen.
        giftPager.setOffscreenPageLimit(10);
        giftPagerAdapter = new GiftPagerAdapter();
        giftPager.setAdapter(giftPagerAdapter);
        pageIndicator = (ViewPagerPointIndicator) rootLayout2.findViewById(R.id.layout_pager_indicator);
        
        //打赏失败相关控件
        failedContainer = rootLayout2.findViewById(R.id.layout_reward_failed_container);
        failedTopBg = (ImageView)rootLayout2.findViewById(R.id.iv_reward_failed_top_img_bg);
        failedTopImg = (ImageView)rootLayout2.findViewById(R.id.iv_reward_failed_top_img);
        failedSubContent = rootLayout2.findViewById(R.id.layout_reward_failed_sub_content);
        failedTopText = (TextView)rootLayout2.findViewById(R.id.tv_reward_failed_top_text);
        failedTip = (TextView)rootLayout2.findViewById(R.id.tv_reward_failed_tip);
        failedContinueText = (TextView)rootLayout2.findViewById(R.id.tv_reward_failed_to_continue);
        
        //打赏成功相关内容
        succeedContainer = rootLayout2.findViewById(R.id.layout_reward_succeed_container);
        succeedShareLayout = rootLayout2.findViewById(R.id.layout_reward_succeed_share);
        shareView = (ShareView)rootLayout2.findViewById(R.id.view_reward_success_meuns);
        dividerShare = rootLayout2.findViewById(R.id.view_divider_line_share);
        shareContinueText = (TextView)rootLayout2.findViewById(R.id.tv_shareview_to_reward_continue);
        succeedContentLayout = rootLayout2.findViewById(R.id.layout_reward_succeed_content);
        succeedTopBg = (ImageView)rootLayout2.findViewById(R.id.iv_reward_succeed_top_img_bg);
        succeedTopImg = (ImageView)rootLayout2.findViewById(R.id.iv_reward_success_top_img);
        succeedSubContent = rootLayout2.findViewById(R.id.layout_reward_succeed_sub_content);
        succeedTopText = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_top_text);
        succeedTipText = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_tip);
        commentInput = (EditText) rootLayout2.findViewById(R.id.edit_reward_succeed_comment);
        commentLength = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_comment_length);
        commentButton = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_to_comment);
        succeedContinueText = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_to_continue);
        succeedShareText = (TextView)rootLayout2.findViewById(R.id.tv_reward_succeed_to_share);
        if (shareContent != null) {
            shareView.setShareContent(shareContent);
        } else {
            new ShareInfoTask().execute(book.getId());
        }
        
       
        bindListeners();
        applyTheme(themeMode);
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setClipChildren(false);
        containerLayout.setClipChildren(false);
        rootLayout2.setClipChildren(false);
        return rootLayout2;
    }
    
    @SuppressWarnings("deprecation")
    protected void animateIn() {
        if (slideInAnimation!=null) {
            slideInAnimation.setDuration(animDuration);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    isAnimatingIn = true;
                }
                @Override
                public void onAnimationRepeat(Animation anim) {
                }
                @Override
                public void onAnimationEnd(Animation anim) {
                    isAnimatingIn = false;
                }
            });
            containerLayout.startAnimation(slideInAnimation);
        }
        if (parentView!= null) {
            ViewResetHelper.reset(parentView);
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("rotationX", 10f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 0.8f);
            PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("translationY",
                    -0.05f* displayMetrics.heightPixels);
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(parentView, p1,p2,p3,p4);
            
            ValueAnimator resetRotateAnimator = ObjectAnimator.ofFloat(parentView,
                    "rotationX",0.0f);
            resetRotateAnimator.setStartDelay(200);
            
            com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
            animatorSet.playTogether(animator1,resetRotateAnimator);
            animatorSet.start();
        }
    }
    
    /**
     * 根据选择的皮肤模式对组建进行更新
     */
    public void applyTheme(int mode) {
        // While preferences report a red-packet activity, the argument is ignored and themeMode
        // becomes 4098. That stored value also drives the grid cells, the count popup and
        // updateCostDisplay.
        themeMode = AppSharedPrefs.getInstance().hasRedPacketActivity()?4098:mode;
        int currentMode = themeMode;
        if(currentMode == 4098) {
            // 设置相关控件的颜色、背景等
            weekendTopText.setVisibility(View.VISIBLE);
            List<HolidayActivity> list=AppSharedPrefs.getInstance().getHolidayActivities();
            if(null!=list){
                for (int i = 0; i < list.size(); i++) {
                    HolidayActivity activity=list.get(i);
                     // The banner shows the description of the holiday activity whose id is
                     // red_packet. If several match, the last one wins.
                     if ("red_packet".equals(activity.getId())) {
                         weekendTopText.setText(activity.getDesc());
                    }
                }
            }
            dividerLine1.setVisibility(View.VISIBLE);
            dividerLine2.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(R.drawable.bg_dashang_weekend);
            balanceLabel.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
            coinText.setTextColor(context.getResources().getColor(R.color.white));
            silverCoinText.setTextColor(context.getResources().getColor(R.color.white));
            chargeText.setTextColor(context.getResources().getColor(R.color.white));
            detailButton.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
            giftPager.setBackgroundResource(R.color.white);
            pageIndicator.setBackgroundResource(R.color.white);
            pageIndicator.setPointDrawables(R.drawable.indicate_point_selected_reward_day,R.drawable.indicate_point_unselected_reward);
            // The pages are rebuilt so the cells pick up colours for the new themeMode.
            giftPagerAdapter.notifyPagesChanged();
            bottomLayout.setBackgroundResource(R.color.reward_panel2_day_bg_primary_dark);
            needCostText.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
            costCoinText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            costSilverText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            silverCheck.setButtonDrawable(R.drawable.check_reward_select_silver_day);
            numLayout.setBackgroundResource(R.drawable.bg_reward_num_day);
            giftNumText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            giftNumText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            submitButton.setBackgroundResource(R.drawable.bg_send_reward_btn);
            submitButton.setTextColor(context.getResources().getColor(R.color.white));
            
            failedTopBg.setImageResource(R.drawable.circle_white);
            failedTopImg.setImageResource(R.drawable.icon_reward_failed_day);
            failedSubContent.setBackgroundResource(R.drawable.bg_ffffff_10dp_radius_top_half);
            failedTopText.setTextColor(Color.parseColor("#E93C43"));
            failedTip.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
            failedContinueText.setBackgroundResource(R.drawable.bg_red_2dp_radius);
            
            succeedTopBg.setImageResource(R.drawable.circle_white);
            succeedTopImg.setImageResource(R.drawable.icon_reward_succeed_day);
            succeedSubContent.setBackgroundResource(R.drawable.bg_ffffff_10dp_radius_top_half);
            succeedTopText.setTextColor(Color.parseColor("#E93C43"));
            succeedTipText.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
            commentInput.setBackgroundResource(R.drawable.bg_2dp_stroke_cdcdcd);
            commentInput.setTextColor(context.getResources().getColor(R.color.tangyuan_hint_color));
            commentLength.setTextColor(Color.parseColor("#7B7B7B"));
            commentButton.setBackgroundResource(R.drawable.bg_red_2dp_radius);
            succeedContinueText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            succeedShareText.setTextColor(Color.parseColor("#253039"));
            succeedShareLayout.setBackgroundResource(R.drawable.bg_ffffff_10dp_radius_top_half);
            dividerShare.setBackgroundColor(context.getResources().getColor(R.color.tangyuan_line_light));
            shareContinueText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            shareView.setmode(themeMode);
        }else{
            // Any mode other than 4098 and 69634 gets the day styling.
            boolean isNightMode = currentMode == 69634;
            if(isNightMode){
                dividerLine1.setVisibility(View.INVISIBLE);
                dividerLine2.setVisibility(View.INVISIBLE);
            }else{
                dividerLine1.setVisibility(View.VISIBLE);
                dividerLine2.setVisibility(View.VISIBLE);
            }
            weekendTopText.setVisibility(View.GONE);
            topLayout.setBackgroundResource(isNightMode ? R.drawable.bg_3d3636_10dp_radius_top_half : R.drawable.bg_fafafa_10dp_radius_top_half);
            balanceLabel.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
            coinText.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_normal_color : R.color.tangyuan_main_red));
            silverCoinText.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_normal_color : R.color.tangyuan_main_red));
            chargeText.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
            detailButton.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_highlight_color : R.color.tangyuan_text_black));
            giftPager.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_color : R.color.white);
            pageIndicator.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_color : R.color.white);
            pageIndicator.setPointDrawables(isNightMode ? R.drawable.indicate_point_selected_reward_night : R.drawable.indicate_point_selected_reward_day, 
                    R.drawable.indicate_point_unselected_reward);
            giftPagerAdapter.notifyPagesChanged();
            bottomLayout.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_primary_dark : R.color.reward_panel2_day_bg_primary_dark);
            needCostText.setTextColor(context.getResources().getColor(isNightMode ? R.color.white : R.color.tangyuan_text_black));
            costCoinText.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_normal_color : R.color.tangyuan_main_red));
            costSilverText.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_txt_normal_color : R.color.tangyuan_main_red));
            silverCheck.setButtonDrawable(isNightMode ? R.drawable.check_reward_select_silver_night : R.drawable.check_reward_select_silver_day);
            numLayout.setBackgroundResource(isNightMode ? R.drawable.bg_reward_num_night : R.drawable.bg_reward_num_day);
            giftNumText.setTextColor(context.getResources().getColor(isNightMode ? R.color.white : R.color.tangyuan_main_red));
            giftNumText.setTextColor(context.getResources().getColor(isNightMode ? R.color.white : R.color.tangyuan_main_red));
            submitButton.setBackgroundResource(isNightMode ? R.drawable.bg_send_reward_btn_night : R.drawable.bg_send_reward_btn);
            submitButton.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel_night_btn_txt_color : R.color.white));
            
            failedTopBg.setImageResource(isNightMode ? R.drawable.circle_3d3636 : R.drawable.circle_white);
            failedTopImg.setImageResource(isNightMode ? R.drawable.icon_reward_failed_night : R.drawable.icon_reward_failed_day);
            failedSubContent.setBackgroundResource(isNightMode ? R.drawable.bg_3d3636_10dp_radius_top_half : R.drawable.bg_ffffff_10dp_radius_top_half);
            failedTopText.setTextColor(isNightMode ?Color.parseColor("#0C0C0C") : Color.parseColor("#E93C43") );
            failedTip.setTextColor(context.getResources().getColor(isNightMode ? R.color.tangyuan_lights_gray : R.color.tangyuan_light_gray));
            failedContinueText.setBackgroundResource(isNightMode ? R.drawable.bg_281515_2dp_radius : R.drawable.bg_red_2dp_radius);
            
            succeedTopBg.setImageResource(isNightMode ? R.drawable.circle_3d3636 : R.drawable.circle_white);
            succeedTopImg.setImageResource(isNightMode ? R.drawable.icon_reward_succeed_night : R.drawable.icon_reward_succeed_day);
            succeedSubContent.setBackgroundResource(isNightMode ? R.drawable.bg_3d3636_10dp_radius_top_half : R.drawable.bg_ffffff_10dp_radius_top_half);
            succeedTopText.setTextColor(isNightMode ?Color.parseColor("#0C0C0C") : Color.parseColor("#E93C43") );
            succeedTipText.setTextColor(context.getResources().getColor(isNightMode ? R.color.tangyuan_lights_gray : R.color.tangyuan_light_gray));
            commentInput.setBackgroundResource(isNightMode ? R.drawable.bg_4d4444_2dp_stroke_322323 : R.drawable.bg_2dp_stroke_cdcdcd);
            commentInput.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_comment_text_color : R.color.tangyuan_hint_color));
            commentLength.setTextColor(Color.parseColor(isNightMode ? "#C2C2C2" : "#7B7B7B"));
            commentButton.setBackgroundResource(isNightMode ? R.drawable.bg_281515_2dp_radius : R.drawable.bg_red_2dp_radius);
            succeedContinueText.setTextColor(context.getResources().getColor(isNightMode ?  R.color.tangyuan_lights_gray : R.color.tangyuan_main_red));
            succeedShareText.setTextColor(Color.parseColor(isNightMode ?"#281616" :"#253039"));
            succeedShareLayout.setBackgroundResource(isNightMode ? R.drawable.bg_3d3636_10dp_radius_top_half : R.drawable.bg_ffffff_10dp_radius_top_half);
            if(isNightMode){
                dividerShare.setBackgroundColor(Color.parseColor("#474242"));
            }else{
                dividerShare.setBackgroundColor(context.getResources().getColor(R.color.tangyuan_line_light));
            }
            shareContinueText.setTextColor(context.getResources().getColor(isNightMode ?  R.color.white : R.color.tangyuan_main_red));
            shareView.setmode(themeMode);
        }
    }

    
    
    @SuppressWarnings("deprecation")
    protected void initWindow() {
        if (slideOutAnimation!=null) {
            slideOutAnimation.setDuration(animDuration);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                    isAnimatingOut = true;
                }
                @Override
                public void onAnimationRepeat(Animation anim) {
                }
                @Override
                public void onAnimationEnd(Animation anim) {
                    isAnimatingOut = false;
                    dismissSuper();
                }
            });
            containerLayout.startAnimation(slideOutAnimation);
        } else {
            dismissSuper();
        }
            
        if(parentView != null){
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("rotationX", 10f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 1f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 1f);
            PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("translationY",
                    0.0f);
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(parentView, p1,p2,p3,p4);
           
            ValueAnimator resetRotateAnimator = ObjectAnimator.ofFloat(parentView,
                    "rotationX",0.0f);
            resetRotateAnimator.setStartDelay(200);
            
            com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
            animatorSet.playTogether(animator1,resetRotateAnimator);
            animatorSet.start();
        }
    }
    
    /**
     * Stores the listener that resetAfterAnimation calls after a successful prop send.
     */
    public void setOnPropsSelectedListener(PropsSelectListener listener) {
        this.propsListener = listener;
    }
    
    
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        initWindow();
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reward_gift_num:
                toggleNumMenu();
                break;
            case R.id.tv_reward_charge:
                context.startActivity(new Intent(context, UserCoinPortletActivity.class));
                break;
            case R.id.tv_reward_custom_num:
                // The popup is closed before the custom number dialog opens. That dialog's
                // callback updates giftCount, the label and the cost the same way the presets do.
                giftNumPopup.dismiss();
                CustomNumDialog numDialog = new CustomNumDialog();
                numDialog.setOnNumSelectedListener(new CustomNumDialog.OnNumSelectedListener() {
                    @Override
                    public void onNumSelected(int num) {
                        giftCount = num;
                        giftNumText.setText(num+"个");
                        updateCostDisplay();
                    }
                });
               numDialog.create(context, themeMode).show();
               break;
            case R.id.layout_reward_num_99:
                giftCount = 99;
                giftNumText.setText("99个");
                giftNumPopup.dismiss();
                updateCostDisplay();
                break;
            case R.id.layout_reward_num_66:
                giftCount = 66;
                giftNumText.setText("66个");
                giftNumPopup.dismiss();
                updateCostDisplay();
                break;
            case R.id.layout_reward_num_10:
                giftCount = 10;
                giftNumText.setText("10个");
                giftNumPopup.dismiss();
                updateCostDisplay();
                break;
            case R.id.layout_reward_num_5:
                giftCount = 5;
                giftNumText.setText("5个");
                giftNumPopup.dismiss();
                updateCostDisplay();
                break;
            case R.id.layout_reward_num_1:
                giftCount = 1;
                giftNumText.setText("1个");
                giftNumPopup.dismiss();
                updateCostDisplay();
                break;
            case R.id.tv_reward_failed_to_continue:
                showFailure();
                break;
            case R.id.tv_reward_succeed_to_continue:
                showFailure();
                break;
            case R.id.tv_reward_succeed_to_share:
                showShareSection();
                break;
            case R.id.tv_shareview_to_reward_continue:
                showFailure();
                break;
            case R.id.tv_reward_succeed_to_comment:  //发表评论  
                // A comment is posted only when the user is logged in, the trimmed text is not
                // blank and its word length is at most 500. When posting changes the comment
                // count, onBookCommentCountChanged closes this dialog.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    //没有登录时跳转登录页
                    Intent intent = new Intent(context, AccountLoginActivity.class);
                    context.startActivity(intent);
                } else if(StringUtil.isBlank(commentInput.getText().toString().trim())) {
                    ToastUtil.show(context, "不能发表空评论");
                } else if(StringUtil.getWordLength(commentInput.getText().toString().trim()) > 500) {
                    ToastUtil.show(context, "评论不能大于500个字");
                } else {
                    new CommentPostTask(context, book.getId(), commentInput.getText().toString().trim()).execute();
                }
                break;
        }
        // Every click that reaches this handler is also reported to click analytics after the
        // switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * After a login, the panel is reloaded so the balances, costs and gift list match the new
     * account. The bus delivers this on the main thread, so the task starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucessfull(UserLoginMessage message) {
        //更新面板显示
        new RewardPanelTask(context).execute(new Void[0]);
    }
    
    /**
     * 用户南瓜分存改变消息处理函数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPumpkinChanged(UserPumpkinMessage message) {
        // pumpkinInfo is the same object placed at index 0 of the adapter list, so changing it
        // here shows up in the pumpkin cell the next time that cell is bound. Nothing is refreshed
        // at this point.
        if(pumpkinInfo != null) {
            pumpkinInfo.setCount(message.getPumpkin().getCount());
            pumpkinInfo.setInventory(message.getPumpkin().getInventory());
        }
    }
    
    /**
     * 发表书评后直接关闭打赏弹框
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookCommentCountChanged(BookCommentCountChangedMessage message){
        // Closes through dismiss, so the panel slides out and is unregistered from the bus like
        // any other close.
        this.dismiss();
    }
}
