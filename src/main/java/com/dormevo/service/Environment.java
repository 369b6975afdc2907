/*
 * Names the three server environments; the config maps each one to its server URL.
 */
package com.dormevo.service;

/**
 * The server environment default.json names; it picks the server URL.
 */
public enum Environment {
    PRODUCTION,
    STAGING,
    DEVELOPMENT
}
