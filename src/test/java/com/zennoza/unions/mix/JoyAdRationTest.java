/*
 * Checks JoyAdRation's weighted pick: getAd returns a name in proportion to its weight and never
 * one with weight 0, and it returns null when no weight is set or after destoryAd.
 */
package com.zennoza.unions.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JoyAdRationTest {

    @Test
    public void picksInProportionToTheWeights() {
        JoyAdRation ration = new JoyAdRation("admob", 70);
        ration.addAd("unity", 30);
        ration.addAd("facebook", 0);
        int admob = 0;
        for (int i = 0; i < 10000; i++) {
            String ad = ration.getAd();
            assertTrue(ad, ad.equals("admob") || ad.equals("unity"));
            admob += ad.equals("admob") ? 1 : 0;
        }
        // A weight of 70 out of 100 gives about 7000 admob picks in 10000. The standard deviation
        // is about 46, so ±500 leaves wide room for chance.
        assertTrue("admob " + admob + " of 10000", admob > 6500 && admob < 7500);
    }

    @Test
    public void hasNothingToPickWithoutAWeight() {
        assertNull(new JoyAdRation().getAd());
        assertNull(new JoyAdRation("admob", 0).getAd());
        JoyAdRation ration = new JoyAdRation("admob", 100);
        assertEquals("admob", ration.getAd());
        ration.destoryAd();
        assertNull(ration.getAd());
    }
}
