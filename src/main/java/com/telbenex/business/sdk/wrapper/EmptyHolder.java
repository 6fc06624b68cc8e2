/*
 * Declares an empty class with no fields or methods.
 */
package com.telbenex.business.sdk.wrapper;

public class EmptyHolder {
}
