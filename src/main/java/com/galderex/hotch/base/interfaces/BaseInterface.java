/*
 * Callback through which services return the parsed model, the raw JSON text, an error reason and
 * a Constants.ReceivedFrom value.
 */
package com.galderex.hotch.base.interfaces;

import com.galderex.hotch.base.BaseModel;
import com.galderex.hotch.utils.Constants;

public interface BaseInterface {
    void onResponse(BaseModel object, String jsonString, String reasonOfError, Constants.ReceivedFrom receivedFrom);
}
