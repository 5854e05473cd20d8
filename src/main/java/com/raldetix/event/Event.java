/*
 * Defines event types as static nested classes. Most carry no data, so the class itself is what
 * identifies the event. MainCheckEvent carries an int id and GlobalValEvent carries a GlobalVal
 * reference, each with a getter and a setter.
 */
package com.raldetix.event;

import com.raldetix.pref.GlobalVal;

/**事件管理类
 */

public class Event {

    public static class OpenIssuerEvent{}

    public static class OpenCardEvent{}

    public static class BusCodeEvent{}

    public static class ShopCartCountEvent{}

    public static class UpdateUserInfoEvent{}

    public static class UpdateCartDataEvent{}

    public static class AppealCardEvent{}

    public static class ExceptionHandleEvent{}

    public static class BleMacEvent{}

    public static class AddressEvent{}

    public static class EmptyBillEvent{}

    public static class UserCardEvent{}

    /**
     * A mutable holder for one int. The constructor sets it, and the setter can replace it after
     * the event is created.
     */
    public static class MainCheckEvent {
        private int checkId;

        public MainCheckEvent(int checkId) {
            this.checkId = checkId;
        }

        public int getCheckId() {
            return checkId;
        }

        public void setCheckId(int checkId) {
            this.checkId = checkId;
        }
    }
    /**
     * Stores the GlobalVal reference it is given as is. Both sender and receiver see the same
     * object.
     */
    public static class GlobalValEvent {
        private GlobalVal gv;

        public GlobalValEvent(GlobalVal gv) {
            this.gv = gv;
        }

        public GlobalVal getGv() {
            return gv;
        }

        public void setGv(GlobalVal gv) {
            this.gv = gv;
        }
    }


}
