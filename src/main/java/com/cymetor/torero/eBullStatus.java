/*
 * Names the bull's mood levels, plus a state for when it is hidden.
 */
package com.cymetor.torero;

enum eBullStatus{
	CALM,
	ANGRY, //EXCITED
	FURIOUS,
	INVISIBLE
}
