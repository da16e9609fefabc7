/*
 * A mutable boolean that one method can set and another read afterwards.
 */
package com.fenribex.util;

public class BooleanHolder {

    public boolean value;
}
