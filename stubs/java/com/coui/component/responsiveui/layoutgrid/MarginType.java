package com.coui.component.responsiveui.layoutgrid;

/**
 * Stand-in for the vendor UI library's layout-grid margin type.
 */
public enum MarginType {
    MARGIN_SMALL,
    MARGIN_LARGE
}
