/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.valsarel.shopcat.entity;

public class AddressEntity {
 }
