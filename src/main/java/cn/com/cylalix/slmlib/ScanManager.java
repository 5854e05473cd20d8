/*
 * Parses a raw scan record into a BleProfileEntity by walking its AD structures, each a length
 * byte, a type byte and length - 1 data bytes; only the name and manufacturer-data structures fill
 * the entity.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.entities.BleProfileEntity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads a band's advertising data: its local name, and its address, which the band sends as the last six bytes
 * of its manufacturer data (AD type 0xFF), most significant first.
 */
public class ScanManager {

    public BleProfileEntity analyzeData(byte[] advert) {
        BleProfileEntity entity = new BleProfileEntity();
        // A zero length byte ends the used part of the record, so the walk stops there; each step
        // skips the length byte and len more.
        for (int pos = 0; pos < advert.length && advert[pos] != 0; pos += (advert[pos] & 0xFF) + 1) {
            int len = advert[pos] & 0xFF;
            // A structure running past the array ends the walk, so a truncated record is never
            // read out of bounds.
            if (pos + len >= advert.length) {
                break;
            }
            int type = advert[pos + 1] & 0xFF;
            if (type == 0x08 || type == 0x09) {
                entity.setName(new String(advert, pos + 2, len - 1, StandardCharsets.UTF_8));
            } else if (type == 0xFF && len >= 7) {
                StringBuilder addr = new StringBuilder();
                // For len 9 at pos 0 the data runs 2..9 and the address is bytes 4..9, six hex
                // pairs joined by colons.
                for (int i = pos + len - 5; i <= pos + len; i++) {
                    addr.append(addr.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02X", advert[i] & 0xFF));
                }
                entity.setAddr(addr.toString());
            }
        }
        return entity;
    }
}
