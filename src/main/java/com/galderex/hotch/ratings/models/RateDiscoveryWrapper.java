/*
 * Declares a class whose only member is an enum with no constants.
 */
package com.galderex.hotch.ratings.models;

public class RateDiscoveryWrapper {

    public enum filterEnum {}
}
