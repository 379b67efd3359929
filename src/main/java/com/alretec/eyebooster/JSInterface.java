/*
 * Script-callable bridge for the game page: showToast stores the score it receives and getMaxScore
 * reads it back. Both use the SCORE key of the game preference file and the activity given at
 * construction.
 */
package com.alretec.eyebooster;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alretec.eyebooster.utils.FileOperations;
import com.alretec.eyebooster.utils.PreferencesConstants;

public class JSInterface
{
	Activity mContext;

	JSInterface(Activity c)
	{
		mContext = c;
	}

	@JavascriptInterface
	public void showToast(final int score)
	{
		FileOperations.setPreferences(mContext, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SCORE, score);
	}

	@JavascriptInterface
	public int getMaxScore()
	{
		return FileOperations.getIntPreferences(mContext, PreferencesConstants.GLOBAL_GAME_PREF, PreferencesConstants.SCORE);
	}
}
