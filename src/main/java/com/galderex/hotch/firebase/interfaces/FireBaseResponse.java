package com.galderex.hotch.firebase.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

/**
 * Generic Interface for Firebase Service class
 */

public interface FireBaseResponse extends BaseInterface
{
    //Currently we don't need to declare any method in this interface.
}
