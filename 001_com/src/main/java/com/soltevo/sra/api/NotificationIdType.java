package com.soltevo.sra.api;

/**
 * Used to support internationalization (i18n). In conjunction with com.soltevo.sra.api.Notification,
 * specifies an id for accessing localized strings.
 */
public enum NotificationIdType {
	/**
	 * The constant name prefixes each code's string id, as in "Description1100" and "FixHint1100".
	 */
	Description, FixHint;
}
