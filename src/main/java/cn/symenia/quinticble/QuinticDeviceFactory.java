package cn.symenia.quinticble;

import android.content.Context;

/**
 * Entry to the Quintic wristband SDK: one instance per process. It keeps the application context
 * and creates no scanner here: BleScanner's constructor throws where Bluetooth is off or missing,
 * and the application asks for this factory at start-up.
 */
public class QuinticDeviceFactory {

    private static QuinticDeviceFactory instance;

    private final Context context;

    private QuinticDeviceFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuinticDeviceFactory getInstance(Context context) {
        if (instance == null) {
            instance = new QuinticDeviceFactory(context);
        }
        return instance;
    }
}
