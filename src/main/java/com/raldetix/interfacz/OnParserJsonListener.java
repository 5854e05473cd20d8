/*
 * Single callback that hands over a parsed org.json JSONObject.
 */
package com.raldetix.interfacz;

import org.json.JSONObject;

public interface OnParserJsonListener {

    void getJsonString(JSONObject json);
}
