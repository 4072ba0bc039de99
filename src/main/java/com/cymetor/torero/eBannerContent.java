/*
 * Names what a banner can hold: life, speed, score changes, protection or nothing.
 */
package com.cymetor.torero;

enum eBannerContent{
	LIVEUP,
	LIVEDOWN,
	SPEEDUP,
	SPEEDDOWN,
	MULTIPLIER,
	DIVIDER,
	SCOREUP500,
	SCOREDOWN500,
	SCOREUP1000,
	SCOREDOWN1000,
	SCOREUP2000,
	SCOREDOWN2000,
	PROTECTION,
	NOCONTENT
}
