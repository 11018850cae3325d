/*
 * Holds one array of eight attribute resource IDs behind a private constructor, so the class is
 * never instantiated.
 */
package com.sytenia.lite;

public final class R$styleable {

    public static final int[] attrIds = {
        0x7f030118, 0x7f030119, 0x7f03011a, 0x7f03011b,
        0x7f03011c, 0x7f03018e, 0x7f030215, 0x7f030259
    };

    private R$styleable() {
    }
}
