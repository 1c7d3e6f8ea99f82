/*
 * Declares three constants, NONE, SELECT_ICON and CREATE_SHORTCUT, with no fields or behavior.
 */
package com.ralvaria.hidesoftkeys;

public enum OnResultEnum {
	NONE,
	SELECT_ICON,
	CREATE_SHORTCUT;
}
