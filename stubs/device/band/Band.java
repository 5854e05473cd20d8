package device.band;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.card.TransitCard;

/**
 * Stand-in for the devices that carry a transit card near the phone: the wristbands (Quintic 200, LINKLOVE 204,
 * Julink 205, TLink 206, CELINK 207, SL-pay 208),
 * the watch (202, reached through its companion app) and the HG_SOFT reader (212). Each band holds one simulated
 * card (stubs/device/card). Which bands are in range is a setting of the start command and the tests (-Dband);
 * none is by default. A band's address is made from its type and its place among the bands of that type,
 * e.g. 0C:1D:02:04:00:01 for the first LINKLOVE band.
 */
public class Band {

    private static final List<Band> IN_RANGE = new CopyOnWriteArrayList<Band>();

    public final int type;
    public final String address;
    public final String name;
    public final TransitCard card;

    private Band(int type, String address, String name, TransitCard card) {
        this.type = type;
        this.address = address;
        this.name = name;
        this.card = card;
    }

    /** Brings a band of that type, carrying the card, into range. */
    public static Band add(int type, TransitCard card) {
        int n = 1;
        for (Band band : IN_RANGE) {
            n += band.type == type ? 1 : 0;
        }
        String name = type == 200 ? "Quintic BLE" : type == 202 ? "Watch" : type == 204 ? "LINKLOVE" : type == 212 ? "HG"
                : type == 205 ? "NTL Julink" : type == 208 ? "SL-pay" : type == 207 ? "starWrist elite" : "Band";
        String address = String.format("0C:1D:%02d:%02d:00:%02X", type / 100, type % 100, n);
        // a TLink card advertises its product name alone
        Band band = new Band(type, address, type == 206 ? "TLink Smart Card" : name + " " + n, card);
        IN_RANGE.add(band);
        return band;
    }

    /** The bands in range now. */
    public static List<Band> inRange() {
        return IN_RANGE;
    }

    /** The band of that type at that address, or null when none is in range. */
    public static Band find(int type, String address) {
        for (Band band : IN_RANGE) {
            if (band.type == type && band.address.equalsIgnoreCase(address)) {
                return band;
            }
        }
        return null;
    }

    /** The first band of that type in range, or null. */
    public static Band first(int type) {
        for (Band band : IN_RANGE) {
            if (band.type == type) {
                return band;
            }
        }
        return null;
    }

    /** No band is in range any more. */
    public static void clear() {
        IN_RANGE.clear();
    }
}
