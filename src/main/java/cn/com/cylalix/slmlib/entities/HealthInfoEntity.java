/*
 * Mutable holder of one set of health figures, each set on its own: nothing ties them together, so
 * step is not derived from walk, jog and run, nor distance from step. Every int starts at 0 and
 * date at null, so a figure never set reads as 0, the same as a reported zero.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * A day's or the current health figures the band reports.
 */
public class HealthInfoEntity {

    /**
     * The date is text rather than a Date, so comparing or sorting days depends on the form the
     * setter was given.
     */
    private String date;
    private int cal;
    private int step;
    private int distance;
    /**
     * The four durations and the three counts below are separate fields; setting one leaves the
     * others alone.
     */
    private int sleepTime;
    private int walkTime;
    private int jogTime;
    private int runTime;
    private int resetTime;
    private int walk;
    private int jog;
    private int run;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public int getJogTime() {
        return jogTime;
    }

    public void setJogTime(int jogTime) {
        this.jogTime = jogTime;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getResetTime() {
        return resetTime;
    }

    public void setResetTime(int resetTime) {
        this.resetTime = resetTime;
    }

    public int getWalk() {
        return walk;
    }

    public void setWalk(int walk) {
        this.walk = walk;
    }

    public int getJog() {
        return jog;
    }

    public void setJog(int jog) {
        this.jog = jog;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }
}
