package com.brilavan.core.common.utils;

/**
 * Same store as MMKVUtils.
 */
public class PrefUtil extends MMKVUtils {
}
