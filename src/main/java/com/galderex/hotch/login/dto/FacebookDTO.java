/*
 * Holds only the two-value DialogButtonPressed enum.
 */
package com.galderex.hotch.login.dto;

public class FacebookDTO {

    public enum DialogButtonPressed {YES, NO}
}
