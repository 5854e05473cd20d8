/*
 * Receives the pay type rows to list, each a map with desc and paytype.
 */
package com.belrero.impl;

import java.util.List;
import java.util.Map;

/** Handed the pay types to list, each {desc, paytype}. */
public interface PayTypeListCallbackInterface {
    void getListPayType(List<Map<String, Object>> data);
}
