package com.android.iab.util;

/**
 * Google Play billing helpers; IabResult uses the response descriptions.
 */
public class IabHelper {

    // Descriptions of Google Play billing's response codes 0 to 8, by code.
    private static final String[] RESPONSE_DESCS = {
            "0:OK",
            "1:User canceled",
            "2:Service unavailable",
            "3:Billing unavailable",
            "4:Item unavailable",
            "5:Developer error",
            "6:Error",
            "7:Item already owned",
            "8:Item not owned"
    };

    public static String getResponseDesc(int code) {
        // Codes outside 0 to 8, negatives included, get a text built from the code instead of an
        // index error: 9 gives "9:Unknown response code".
        if (code < 0 || code >= RESPONSE_DESCS.length) {
            return code + ":Unknown response code";
        }
        return RESPONSE_DESCS[code];
    }
}
