/*
 * Pairs one char with an int pos; both public fields are set by the constructor.
 */
package com.quararex.newcloudary.bookreader;

class CharWithPos {
	public CharWithPos(char c, int pos) {
		this.c = c;
		this.pos = pos;
	}

	public char c;
	public int pos;
}
