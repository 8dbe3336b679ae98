/*
 * Stand-in for the Chartboost SDK's error kinds.
 */
package com.chartboost.sdk.Model;

public final class CBError {

	/**
	 * Both enums have no constants in this stub, unlike the SDK's, so no error value can be
	 * passed.
	 */
	public enum CBImpressionError {
	}

	public enum CBClickError {
	}
}
