/*
 * Declares no members besides a private constructor, so the class cannot be instantiated and holds
 * no values.
 */
package com.sytenia.lite;

public final class R$color {

    private R$color() {
    }
}
