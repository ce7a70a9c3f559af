package com.renvinia.android.util;

import com.renvinia.android.database.PartialResult;

import java.util.ArrayList;
import java.util.List;

import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

/**
 * Helpers for lists of collectible ids.
 */
public class TIntListUtils
{
	/**
	 * "1,2,3" for the list 1, 2, 3; an empty string for an empty or null list.
	 */
	public static String commaSeparatedString(TIntList list)
	{
		if (list == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append(list.get(i));
		}
		return builder.toString();
	}

	/**
	 * Cuts the list into consecutive pieces of at most maxSize ids, in order (so an SQL "in (...)"
	 * stays short). An empty or null list gives no pieces.
	 */
	public static List<TIntList> splitList(TIntList list, int maxSize)
	{
		List<TIntList> result = new ArrayList<>();
		if (list == null || maxSize <= 0) {
			return result;
		}
		for (int start = 0; start < list.size(); start += maxSize) {
			int end = Math.min(start + maxSize, list.size());
			result.add(new TIntArrayList(list.subList(start, end)));
		}
		return result;
	}

	/**
	 * The ids of the partial results, in order.
	 */
	public static TIntList listFrom(List<? extends PartialResult> partialResults)
	{
		TIntList result = new TIntArrayList();
		if (partialResults != null) {
			for (PartialResult partialResult : partialResults) {
				result.add(partialResult.getId());
			}
		}
		return result;
	}
}
