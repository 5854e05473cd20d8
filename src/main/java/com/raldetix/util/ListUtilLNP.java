/*
 * A single in-place de-duplication helper.
 */
package com.raldetix.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtilLNP {

	/**
	 * 去掉重复项并保持原有顺序（按equals判断）。在原列表上修改，并返回该列表
	 */
	public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
		if (list == null) {
			return null;
		}
		// LinkedHashSet keeps each element's first occurrence: [a, b, a, c, b] becomes [a, b, c].
		// The list must allow clear and addAll.
		List<T> unique = new ArrayList<T>(new LinkedHashSet<T>(list));
		list.clear();
		list.addAll(unique);
		return list;
	}
}
