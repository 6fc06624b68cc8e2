/*
 * Pricing categories a shop item carries, set through setPriceType.
 */
package com.cmcm.game.food;

public enum PriceType {
    NONE,
    FREE,
    DISCOUNT,
    NONDISCOUNT
}
