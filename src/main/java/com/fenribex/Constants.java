/*
 * Declares an empty class with no members.
 */
package com.fenribex;

public class Constants {
}
