package com.norvavel.ule.ui.view.image;

/**
 * The sizes ImageUtil asks the image server for: original, small, medium, small-large, large,
 * extra large, and Y.
 */
public enum ImageType {
	O, S, M, SL, L, XL, Y
}
