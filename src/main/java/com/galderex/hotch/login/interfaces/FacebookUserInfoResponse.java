/*
 * Response callback for Facebook user info; it adds nothing to BaseInterface.
 */
package com.galderex.hotch.login.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

public interface FacebookUserInfoResponse extends BaseInterface {

}
