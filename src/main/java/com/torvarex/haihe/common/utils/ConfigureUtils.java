package com.torvarex.haihe.common.utils;

/**
 * Its callers only use ConfigureUtils.class to find the classes root.
 */
public class ConfigureUtils {
}
