/*
 * Checks how IabResult builds its message from IabHelper's response descriptions, and that it
 * treats 0 as success and 8 and -1 as failure.
 */
package com.android.iab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {

    @Test
    public void blankMessageIsTheDescriptionElseTheDescriptionIsAppended() {
        assertEquals("0:OK", new IabResult(0, null).getMessage());
        assertEquals("1:User canceled", new IabResult(1, "  ").getMessage());
        assertEquals("Purchase failed (response: 7:Item already owned)",
                new IabResult(7, "Purchase failed").getMessage());
        // Code 9 lies past the nine known descriptions, so getResponseDesc gives the unknown text.
        assertEquals("Oops (response: 9:Unknown response code)", new IabResult(9, "Oops").getMessage());
    }

    @Test
    public void onlyResponseZeroIsSuccess() {
        assertTrue(new IabResult(0, "").isSuccess());
        assertTrue(new IabResult(8, "").isFailure());
        assertFalse(new IabResult(-1, "").isSuccess());
    }
}
