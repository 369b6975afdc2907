/*
 * Lists the three changes an application can go through on the device.
 */
package com.dormevo.messages.kinds;

/**
 * What happened to an application on the device.
 */
public enum AppActionKind {
	INSTALLED, UPDATED, REMOVED
}
