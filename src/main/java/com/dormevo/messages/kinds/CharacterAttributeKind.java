/*
 * Lists the three character attributes a game can report, as constants.
 */
package com.dormevo.messages.kinds;

/**
 * The character attributes the game reports.
 */
public enum CharacterAttributeKind {
	LEVEL, HEALTH, XP
}
