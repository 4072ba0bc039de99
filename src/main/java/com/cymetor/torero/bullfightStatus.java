/*
 * Names the phases a bullfight moves through, several with idle counterparts.
 */
package com.cymetor.torero;

enum bullfightStatus{
	READY,
	READYIDLE,
	START,
	STARTIDLE,
	BULLFIGHTING,
	NEXTBULL,
	RESULTS,
	RESULTSIDLE,
	ENDGAME
}
