/*
 * Common base for the network beans. It adds Serializable on top of com.raldetix.bean.BaseBean.
 */
package com.belrero.net.bean;

import java.io.Serializable;

public class BaseBean extends com.raldetix.bean.BaseBean implements Serializable{
}
