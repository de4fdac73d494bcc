package com.galderex.hotch.home.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

/**
 * Generic Interface for Profile Sync Service class
 */
public interface ProfileSyncResponse extends BaseInterface
{
    //Currently we don't need to declare any method in this interface.
}
