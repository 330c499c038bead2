/*
 * Plain data for one shape: its guess strings, image, category, ids and reward.
 */
package com;

public class Child_Shape {
	String guessstring;
	String guessstring2;
	String imgfile;
	String cat;
	int lvlid;
	int shpid;
	int reward;
}
