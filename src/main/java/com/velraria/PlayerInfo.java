package com.velraria;

/**
 * The tools' player slot. Nothing calls a member of it.
 */
public class PlayerInfo {
}
