package com.ixneren.gluepudding.ad;

/**
 * Stand-in for the 广点通 ad network (GuangDianTong SDK), which can't be had here: it shows nothing and
 * reports no ad (see NoFillAD). ADProxy creates it by class name.
 */
public class GuangDianTongAD extends NoFillAD {
}
