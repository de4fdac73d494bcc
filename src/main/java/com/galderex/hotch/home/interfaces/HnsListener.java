/*
 * Callback that receives a clicked profile together with its ProfileTable action type.
 */
package com.galderex.hotch.home.interfaces;

import com.galderex.hotch.database.tables.ProfileTable;
import com.galderex.hotch.home.models.ProfileModel;

public interface HnsListener
{
    void informActionClick(ProfileModel profileModel, ProfileTable.Type type);
}
