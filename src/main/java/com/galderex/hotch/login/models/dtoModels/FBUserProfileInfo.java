/*
 * Empty class with no fields or methods.
 */
package com.galderex.hotch.login.models.dtoModels;

public class FBUserProfileInfo {
}
