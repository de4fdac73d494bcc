/*
 * Lets a component ask its activity for a network error dialog or the loader.
 */
package com.galderex.hotch.others.interfaces;

public interface  InformActivity{
    void showNetErrorDg();
    void showLoader(boolean show);
}
