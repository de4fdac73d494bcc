/*
 * Serializable base of the response models; parsers mark a failed answer by setting error.
 */
package com.galderex.hotch.base;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public String error;
}
