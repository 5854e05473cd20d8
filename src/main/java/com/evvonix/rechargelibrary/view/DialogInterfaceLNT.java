/*
 * Callback base class whose methods are all empty, so subclasses override only the events they
 * handle.
 */
package com.evvonix.rechargelibrary.view;

public class DialogInterfaceLNT {

    public void back(){

    }

    public void clickBtn(){

    }

    public void clickLeftBtn(){

    }

    public void clickRightBtn(){

    }

    public void timeOut(){

    }

    public void clickItem(int position){

    }
}
