/*
 * Plain data for one level: its texts, shape counts, id and unlock thresholds.
 */
package com;

public class Child_Level {
	String title;
	String subtitle;
	int shpamount;
	int lvlid;
	int montounlock;
	int shptounlock;
}
