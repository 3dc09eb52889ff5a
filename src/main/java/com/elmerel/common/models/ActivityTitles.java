/*
 * Holds a title and a subtitle, set together at construction.
 */
package com.elmerel.common.models;

public class ActivityTitles {
	public String title;
	public String subTitle;
	public ActivityTitles(String title, String subTitle) {
		this.title = title;
		this.subTitle = subTitle;
	}
}
