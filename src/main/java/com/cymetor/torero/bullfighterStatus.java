/*
 * Names the bullfighter's states: one base state and two actions with idle forms.
 */
package com.cymetor.torero;

enum bullfighterStatus{
	ESPERA,
	CAPOTAZO,
	CAPOTAZOIDLE,
	ESPANTAO,
	ESPANTAOIDLE
}
