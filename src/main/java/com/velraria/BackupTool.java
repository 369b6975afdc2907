package com.velraria;

/**
 * The tools' backup slot. Nothing calls a member of it.
 */
public class BackupTool {
}
