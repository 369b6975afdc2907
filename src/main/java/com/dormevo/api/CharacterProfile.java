/*
 * Declares setters for the character's level, either as a number or as text, and for health and
 * experience.
 */
package com.dormevo.api;

/**
 * The player character's attributes.
 */
public interface CharacterProfile {
    void setLevel(long level);

    void setLevelString(String level);

    void setHealth(long health);

    void setXP(long xp);
}
