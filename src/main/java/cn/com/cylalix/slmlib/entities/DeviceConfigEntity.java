/*
 * Mutable holder of the band's settings, one field per setting, none checked or converted: the
 * setters keep whatever int or text they are given. The alarm field holds an array reference, so
 * this entity and whoever set or got the array share the same AlarmEntity objects.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * The band's settings as it reports them (ML config packet 9E 01).
 */
public class DeviceConfigEntity {

    private int height;
    private int weight;
    private int sex;
    private int step_len;
    private int vibrate;
    private int age;
    private int languge;
    private int liftwrist;
    /**
     * Name and version stay text exactly as given; null is kept too, and a new instance starts
     * with both null.
     */
    private String device_name;
    private String hex_ver;
    private int press_vibrate;
    /**
     * getAlarm returns this very array, not a copy, so changing an element through it changes the
     * entity; a new instance holds null here, not an empty array.
     */
    private AlarmEntity[] alarm;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStep_len() {
        return step_len;
    }

    public void setStep_len(int step_len) {
        this.step_len = step_len;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLanguge() {
        return languge;
    }

    public void setLanguge(int languge) {
        this.languge = languge;
    }

    public int getLiftwrist() {
        return liftwrist;
    }

    public void setLiftwrist(int liftwrist) {
        this.liftwrist = liftwrist;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getHex_ver() {
        return hex_ver;
    }

    public void setHex_ver(String hex_ver) {
        this.hex_ver = hex_ver;
    }

    public int getPress_vibrate() {
        return press_vibrate;
    }

    public void setPress_vibrate(int press_vibrate) {
        this.press_vibrate = press_vibrate;
    }

    public AlarmEntity[] getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmEntity[] alarm) {
        this.alarm = alarm;
    }
}
