/*
 * Response callback for profile detail, adding nothing to BaseInterface.
 */
package com.galderex.hotch.profileDetail.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

public interface ProfileDetailResponse extends BaseInterface {
}
