package com.xiaomi.mitv.exception;

/**
 * Stand-in for the Xiaomi TV payment SDK's MitvCommonException (not served by any registry): the
 * checked error of MitvClient calls.
 */
public class MitvCommonException extends Exception {
}
