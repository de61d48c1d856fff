/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.garrera.gunz.usps45lite;

public class TargetSource {}
