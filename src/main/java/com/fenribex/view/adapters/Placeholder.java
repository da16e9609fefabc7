/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.fenribex.view.adapters;

final class Placeholder {
}
