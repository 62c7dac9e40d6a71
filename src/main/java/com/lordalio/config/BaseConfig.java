package com.lordalio.config;

/**
 * 配置常量类的基类
 */
public abstract class BaseConfig {
}
