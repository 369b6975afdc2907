/*
 * Three kinds of ad offer. Renaming a constant changes the name Unity receives.
 */
package com.dormevo.api;

/**
 * What an ad offers; Unity gets its name.
 */
public enum PaymentWallAdKind {
    STANDARD, SALE, BONUS
}
