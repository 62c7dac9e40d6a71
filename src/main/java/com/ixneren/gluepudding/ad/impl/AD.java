/*
 * Abstract base for channel ad implementations. It joins ADData and ADHandler and keeps the
 * ADParamers object handed in by setADParamers. The proxy passes its own parameters object, so
 * both sides share one mutable instance and each sees the other's changes.
 */
package com.ixneren.gluepudding.ad.impl;

import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADHandler;
import com.ixneren.gluepudding.ad.interfaces.ADListener;

import java.util.Map;

public abstract class AD implements ADData, ADHandler{

    public ADParamers adParamers= null;

    /**
     * A mutable bag of public fields with no validation. It carries the channel, location, key and
     * listener, plus view and size settings.
     */
    public static class ADParamers{
        public String channel;  //广告渠道
        public String channel_info;
        public String type;
        public String location; //投放位置
        public String location_info;
        public String key;  //广告的key
        public ADListener listener;
        public boolean alert;
        public ViewGroup parent; //app传进来的parent
        public int count;
        public int tryCount;
        public String ad_logo;
        public int banner_index;
        public String broswer;
        public int width;
        public int read_adSize;
        public View expressAdView;
        public boolean isReward;
        public int height;
        public View skipView;
        public Map<String,String> extrInfo;
    }

    @Override
    public void setADParamers(ADParamers adParamers){
        this.adParamers = adParamers;
    }
}
