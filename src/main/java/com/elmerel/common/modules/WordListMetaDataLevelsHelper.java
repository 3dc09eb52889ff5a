/*
 * Maps level ids of the form "system<N>" to the level number, a zero-based index and per-level
 * resource strings. For example "system3" becomes "3", then index 2, which selects the third entry
 * of the titles array.
 */
package com.elmerel.common.modules;

import android.content.Context;

import com.elmerel.common.R;

/**
 * Gives access to static or metadata relevant for levels in WordList data
 *
 */
public class WordListMetaDataLevelsHelper 
{
	public static String getSubTitleForLevelId(Context context, String levelId){
		// Goes through getLevelIndexForLevelId, so a non-numeric id falls back to the first title
		// and does not throw.
		return context.getResources().getStringArray(R.array.level_titles)[getLevelIndexForLevelId(levelId)];
	}
	
	public static String getLevelString(int level){
		return "system" + level;
	}
	
	public static String getIconForLevelId(Context context, String levelId){
		String _levelString = getLevelForLevelId(levelId);
		// Unlike the index lookup, this parse is not caught, so a non-numeric id throws
		// NumberFormatException; level 1 reads array slot 0.
		int level = Integer.parseInt(_levelString);
		return context.getResources().getStringArray(R.array.level_karusela_icons)[level-1];
	}
	
	public static String getLevelForLevelId(String levelId){
		
		// Removes every occurrence of "system", not only a leading one.
		String _levelString = levelId.replace("system", "");
		return _levelString;
	}
	
	public static int getLevelIndexForLevelId(String levelId){
		int i = 0;
		
		try{
			// Only a parse failure maps to 0; "system0" gives -1.
			i = Integer.parseInt(getLevelForLevelId(levelId)) - 1;
			
		}catch (NumberFormatException e)
		{
			i = 0;
		}
		return i;
	}

}
