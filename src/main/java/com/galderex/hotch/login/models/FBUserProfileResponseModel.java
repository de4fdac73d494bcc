/*
 * BaseModel subtype that adds no fields, so it carries only the inherited error.
 */
package com.galderex.hotch.login.models;

import com.galderex.hotch.base.BaseModel;

public class FBUserProfileResponseModel extends BaseModel {
}
