/*
 * Same no-op dialog event base class as the two-button one, with an extra middle-button event.
 */
package com.raldetix.interfacz;

public class DialogThreeInterfaceLNP {

    public void clickBtn() {
    }

    public void clickLeftBtn() {

    }

    public void clickRightBtn() {
    }


    public void clickMidBtn() {
    }

    public void clickItem(int position) {
    }

    public void back() {
    }

    public void timeOut() {
    }
}
