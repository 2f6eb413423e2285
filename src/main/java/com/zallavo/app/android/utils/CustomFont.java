/*
 * Lists the fixed set of typefaces the app refers to by name.
 */
package com.zallavo.app.android.utils;

public enum CustomFont {
    SEGOE_UI_REGULAR,
    SEGOE_UI_BOLD,
    SEGOE_UI_SEMI_BOLD,
    SEGOE_UI_LIGHT,
    BENTON_SANS_REGULAR,
    BENTON_SANS_BOLD,
    FUTURA

}
