/*
 * Wraps ChoiceDialogs to show a single-choice sort menu under the sort title.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import app.resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;

public class SortDialogs
{
	/*
	 * Static methods.
	 */
	public static Dialog createSortDialog(int requestId, String[] strings, int currentChoiceIndex, Context context, final ChoiceDialogs.ChoiceListener listener)
	{
		// Copied because Arrays.asList yields a List, not the ArrayList that the delegate takes.
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(strings));
		Dialog dialog = ChoiceDialogs.createChoiceDialog(requestId, StringResources.menu_sort_title, lines, currentChoiceIndex, context, listener);
		return dialog;
	}
}
