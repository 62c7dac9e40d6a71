package com.ixneren.gluepudding.ad;

import android.content.Context;

/**
 * Stand-in for the 头条 ad network (TouTiao SDK), which can't be had here: it shows nothing and
 * reports no ad (see NoFillAD). ADProxy creates it by class name.
 */
public class TouTiaoAD extends NoFillAD {

    public void init(Context context) {
    }
}
