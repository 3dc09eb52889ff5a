/*
 * Describes one navigation drawer entry: icon text, title, font size and the navigation action;
 * the no-argument form leaves the texts empty and the action and font size null.
 */
package com.elmerel.common.models;

import com.elmerel.common.constants.CommonTypes;

public class NavigationDrawerItem {
	public CommonTypes.NavigationAction ActivityEnum;
	public String IconText = "";
	public String IconTitle = "";
	public String FontSize;

	public NavigationDrawerItem() {
		super();
	}

	public NavigationDrawerItem(String iconText, String iconTitle,
			CommonTypes.NavigationAction activityEnum, String fontSize) {
		IconText = iconText;
		IconTitle = iconTitle;
		ActivityEnum = activityEnum;
		FontSize = fontSize;
	}
}
