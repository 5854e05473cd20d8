/*
 * Plain holder pairing a menu title with a logo resource id.
 */
package com.raldetix.bean;

public class Menu {
	
	public String title;

	public int logoResId;
}
