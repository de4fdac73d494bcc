/*
 * Row type that declares no fields and has no ORMLite table annotation.
 */
package com.galderex.hotch.database.tables;

public class SuperLikedTable extends BaseTable {
}
