/*
 * Names the ways the screen can pan or zoom, or stay still.
 */
package com.cymetor.torero;

enum screenMovement{
	MOVERIGHT,
	MOVELEFT,
	MOVEUP,
	MOVEDOWN,
	ZOOMIN,
	ZOOMOUT,
	NOMOVEMENT
}
