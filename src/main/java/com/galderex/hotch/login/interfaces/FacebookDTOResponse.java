/*
 * Callback for Facebook profile dialogs: showUpdateDialog takes the user profile and the dialog
 * button pressed, and returns a BaseModel.
 */
package com.galderex.hotch.login.interfaces;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.login.dto.FacebookDTO;
import com.galderex.hotch.login.models.UserProfile;

public interface FacebookDTOResponse extends BaseInterface {
    public BaseModel showUpdateDialog(UserProfile userProfile, FacebookDTO.DialogButtonPressed buttonPressed);
}
