package com.ixneren.gluepudding.ad;

import android.content.Context;

/**
 * Stand-in for the OPPO ad network (Oppo SDK), which can't be had here: it shows nothing and
 * reports no ad (see NoFillAD). ADProxy creates it by class name.
 */
public class OppoAD extends NoFillAD {

    public void init(Context context) {
    }
}
