package com.brilavan.core.common.utils;

/**
 * Same store as MMKVUtils.
 */
public class PropertyUtil extends MMKVUtils {
}
