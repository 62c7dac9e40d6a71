package com.ixneren.gluepudding.messages;

/**
 * 广告曝光通知，阅读页内的广告块收到后上报曝光
 */
public class AdExposuredMessage {
}
