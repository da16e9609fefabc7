/*
 * Declares an empty, package-private final class with no members.
 */
package com.fenribex.view.fragments;

final class FragmentConstants {
}
