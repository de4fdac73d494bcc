package com.galderex.hotch.login.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

/**
 * service response related to token
 */
public interface TokenResponse extends BaseInterface {
}
