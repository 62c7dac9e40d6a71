package com.ixneren.gluepudding.ad;

import android.content.Context;

/**
 * Stand-in for the 有图 ad network (Yt SDK), which can't be had here: it shows nothing and
 * reports no ad (see NoFillAD). ADProxy creates it by class name.
 */
public class YtAD extends NoFillAD {

    public void init(Context context) {
    }
}
