/*
 * Holds nine compile-time int constants that code passes wherever a view ID is expected, for
 * example to look up a view in an inflated layout; the private constructor keeps the class from
 * being instantiated.
 */
package com.sytenia.lite;

public final class R$id {

    /**
     * The nine values are consecutive, running from 0x7f0901e6 to 0x7f0901ee, and each is a static
     * final int, so callers compile the number in rather than reading the field at run time.
     */
    public static final int mintegralNative = 0x7f0901e6;
    public static final int mintegral_feeds_app_desc = 0x7f0901e7;
    public static final int mintegral_feeds_app_name = 0x7f0901e8;
    public static final int mintegral_feeds_icon = 0x7f0901e9;
    public static final int mintegral_feeds_ll_root = 0x7f0901ea;
    public static final int mintegral_feeds_star = 0x7f0901eb;
    public static final int mintegral_feeds_tv_cta = 0x7f0901ec;
    public static final int mintegral_mediaview = 0x7f0901ed;
    public static final int mintegral_mediaview_adchoice = 0x7f0901ee;

    private R$id() {
    }
}
