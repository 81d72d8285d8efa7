package com.norvavel.ule.lifepay.flightbooking.ui.image;

/** What a remote picture is for: O an original-size picture, L a large banner. */
public class imagataskbase {
	public enum ImageType {
		O, L
	}
}
