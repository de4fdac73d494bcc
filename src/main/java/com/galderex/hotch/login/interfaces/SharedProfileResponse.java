package com.galderex.hotch.login.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

/**
 * shared profile fetching from fb service
 */
public interface SharedProfileResponse extends BaseInterface {
}
