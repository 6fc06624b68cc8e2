/*
 * Declares an empty class that has no fields or methods.
 */
package com.welrovan.dialer.loader.entry;

public class ContactStub {

}
