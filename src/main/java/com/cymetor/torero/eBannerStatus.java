/*
 * Names banner states for motion, visibility and whether it can be touched.
 */
package com.cymetor.torero;

enum eBannerStatus{
	UP,
	DOWN,
	VISIBLE,
	INVISIBLE,
	TOUCHABLE
}
