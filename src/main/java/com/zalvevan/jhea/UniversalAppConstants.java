/*
 * An empty public class with no fields or methods.
 */
package com.zalvevan.jhea;

public class UniversalAppConstants {
}
