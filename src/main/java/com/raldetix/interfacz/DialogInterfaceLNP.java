/*
 * Base class whose dialog event methods all do nothing, so a subclass overrides only the events it
 * handles.
 */
package com.raldetix.interfacz;

public class DialogInterfaceLNP {

    public void clickBtn() {
    }

    public void clickLeftBtn() {

    }

    public void clickRightBtn() {
    }

    public void clickItem(int position) {
    }

    public void back() {
    }

    public void timeOut() {
    }
}
