/*
 * Names the outcomes of judging a move, including a lost life or none.
 */
package com.cymetor.torero;

enum eCheckMovement{
	PERFECT,
	BAD,
	LIFEDOWN,
	NOEVALUATION
}
