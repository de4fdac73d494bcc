/*
 * Declares an empty class with no fields or methods.
 */
package com.galderex.hotch.ratings.adapters;

public class RecyclerAdapter {
}
