/*
 * Holds list types and two category arrays, and returns the English array when the stored
 * current-language preference is "en" and the other array for any other value.
 */
package com.elmerel.common.models;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;

public class ListTypeModel {
	public String[] ListType;
	public String[] SetCategoryEN;
	public String[] SetCategoryNonEN;
	
	public String[] getSetCategory() {
		String lang = BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.cur_lang);
		 if (lang.equals("en")) {
			 return SetCategoryEN;
		 } else {
			 return SetCategoryNonEN;
		 }
	}
}
