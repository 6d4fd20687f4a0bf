// Replacement for xUtils 2's ResponseInfo: the result of a finished request (the app reads no field).
package com.lidroid.xutils.http;

/**
 * Lacks xUtils' result field.
 */
public final class ResponseInfo<T> {
}
