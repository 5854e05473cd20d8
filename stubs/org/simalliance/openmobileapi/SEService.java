package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the SIMalliance Open Mobile API's SEService (the SIM secure-element service of the
 * phone; not served). It offers one reader, "SIM1", whose channels hand every APDU to the card set
 * with {@link #setCard}; with no card set they answer 6A82 (file not found). As on a phone, the
 * callback comes later, from the main looper.
 */
public class SEService {

    /** Told when the service is ready. */
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private static volatile SecureElementCard card;

    private boolean connected;
    private final Reader[] readers = { new Reader(this, "SIM1") };

    public SEService(Context context, final CallBack listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.serviceConnected(SEService.this);
                }
            }
        });
    }

    /** Puts a card into the SIM reader (null takes it out). */
    public static void setCard(SecureElementCard simCard) {
        card = simCard;
    }

    static SecureElementCard getCard() {
        return card;
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return readers;
    }

    public void shutdown() {
        for (Reader reader : readers) {
            reader.closeSessions();
        }
        connected = false;
    }
}
