/*
 * Marker type for profile callbacks, adding nothing to BaseInterface.
 */
package com.galderex.hotch.settings.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

public interface ProfileResponseListener extends BaseInterface{
}
