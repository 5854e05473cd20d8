/*
 * Empty Serializable base type that several beans in this package extend.
 */
package com.raldetix.bean;

import java.io.Serializable;

public  class BaseBean implements Serializable {
}
