package com.ixdaria.afc.util;

/**
 * marks a class whose work is done by an OS specific native library
 */
public interface NativeUtil {
}
