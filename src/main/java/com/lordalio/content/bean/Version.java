package com.lordalio.content.bean;

/**
 * 应用的最新版本信息
 */
public class Version {
}
