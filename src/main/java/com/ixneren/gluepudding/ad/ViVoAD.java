package com.ixneren.gluepudding.ad;

import android.app.Application;

/**
 * Stand-in for the VIVO ad network (ViVo SDK), which can't be had here: it shows nothing and
 * reports no ad (see NoFillAD). ADProxy creates it by class name.
 */
public class ViVoAD extends NoFillAD {

    public void init(Application application) {
    }
}
