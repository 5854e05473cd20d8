/*
 * Plain holder pairing a share option title with a resource id.
 */
package com.raldetix.bean;

public class Share {

	public String title;

	public int resId;
}
