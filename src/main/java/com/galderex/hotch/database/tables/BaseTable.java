/*
 * Common Serializable supertype of the table rows, which lets the handlers take any row as one
 * parameter type.
 */
package com.galderex.hotch.database.tables;

import java.io.Serializable;

public abstract class BaseTable implements Serializable {
}
