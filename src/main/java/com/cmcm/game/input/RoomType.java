/*
 * Room ids; RoomManager persists their ordinals, so the order matters.
 */
package com.cmcm.game.input;

public enum RoomType{
	NONE,
	DININGROOM,
	BETROOM,
	WORKROOM
}
