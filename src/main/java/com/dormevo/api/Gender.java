/*
 * Lists three gender values, including UNKNOWN.
 */
package com.dormevo.api;

public enum Gender {
    MALE, FEMALE, UNKNOWN
}
