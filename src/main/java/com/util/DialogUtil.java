package com.util;

/**
 * Empty class with no members; it holds no behaviour.
 */
public class DialogUtil {
}
