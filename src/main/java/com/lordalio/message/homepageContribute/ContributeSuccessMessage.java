package com.lordalio.message.homepageContribute;

/**
 * 投稿成功
 */
public class ContributeSuccessMessage {
}
