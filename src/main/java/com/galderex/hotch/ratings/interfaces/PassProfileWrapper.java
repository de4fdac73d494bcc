/*
 * Delivers a loaded ProfileWrapper, or signals that the wrapper has zero size.
 */
package com.galderex.hotch.ratings.interfaces;

import com.galderex.hotch.others.models.ProfileWrapper;

public interface PassProfileWrapper {
   void onProfilWrapperPassed(ProfileWrapper profileWrapper);
   void onWrapperSizeZero();
}
