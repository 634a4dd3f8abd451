/*
 * Drives AdTable and AdPosTable against a database opened through DatabaseManager. Ads and
 * positions are each saved twice to show that a second save replaces the row with the same id. A
 * position's stored id list is then fed to AdTable to find its ads. The expiry queries compare
 * endTime with a time given as a string.
 */
package com.tencent.msdk.ad.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.msdk.ad.AdItem;
import com.tencent.msdk.ad.AdPosition;
import com.tencent.msdk.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTablesTest {

    private static AdItem ad(int id, String picUrl, long endTime) {
        AdItem ad = new AdItem();
        ad.adId = id;
        ad.picUrl = picUrl;
        ad.endTime = endTime;
        return ad;
    }

    @Test
    public void positionsAndAdsAreUpsertedAndFoundByTheStoredIdList() {
        // The tables rely on DatabaseManager being initialised first.
        DatabaseManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AdTable ads = new AdTable();
        assertTrue(ads.saveAd(ad(3, "p3", 100)));
        // Same adId 3 again, so queryById(3) later reads "p3 new" and queryAll counts one row for
        // it.
        assertTrue(ads.saveAd(ad(3, "p3 new", 100)));
        assertTrue(ads.saveAd(ad(7, "p7", 300)));
        assertTrue(ads.saveAd(ad(9, "p9", 300)));

        AdPosTable positions = new AdPosTable();
        // Without pLooptime the JSON gives no position at all.
        assertNull(AdPosition.fromJsonString("{\"posid\":\"1\",\"adUrl\":\"u\",\"adids\":[3,7]}"));
        AdPosition pos = AdPosition.fromJsonString("{\"posid\":\"1\",\"pLooptime\":5,\"adUrl\":\"u\",\"adids\":[3,7]}");
        assertTrue(positions.savePosition(pos));
        pos.loopTime = 6;
        assertTrue(positions.savePosition(pos));
        AdPosition stored = positions.queryByPosId("1");
        assertEquals(6, stored.loopTime);
        // The id list is stored as text with a comma after each id, so [3,7] becomes "3,7,".
        assertEquals("3,7,", stored.adIds);
        // An unknown posid gives a position with an empty id list, not null.
        assertEquals("", positions.queryByPosId("2").adIds);

        ArrayList<AdItem> found = ads.queryByIds(stored.adIds);
        assertEquals(2, found.size());
        assertEquals("p3 new", ads.queryById(3).picUrl);
        // An unknown id also gives an object rather than null, with adId left at 0.
        assertEquals(0, ads.queryById(42).adId);
        assertEquals(0, ads.queryByIds("").size());

        // Only ad 3 has an endTime (100) below 200. Ads 7 and 9 end at 300 and stay, leaving two
        // rows.
        assertEquals(Arrays.asList(3), ads.queryExpiredIds("200"));
        assertEquals(1, ads.deleteExpired("200"));
        assertEquals(2, ads.queryAll().size());
    }
}
