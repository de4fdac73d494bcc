package com.galderex.hotch.home.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

/**
 * Declares no methods; it only gives the BaseInterface contract its own name.
 */
public interface UserConfiguration extends BaseInterface
{
    //Currently we don't need to declare any method in this interface.
}
