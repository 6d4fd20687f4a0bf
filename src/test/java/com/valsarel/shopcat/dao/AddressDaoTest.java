/*
 * Looks up phone numbers with AddressDao on the bundled database, using the Robolectric
 * application context. Mobile numbers resolve by prefix and landlines by area code.
 */
package com.valsarel.shopcat.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressDaoTest {

    @Test
    public void findsTheRegionOfAMobileNumberFromTheBundledDatabase() {
        AddressDao dao = new AddressDao(RuntimeEnvironment.getApplication());
        assertEquals("浙江杭州电信", dao.findAddress("13305710000"));
        // An unlisted mobile prefix and a five-digit number both fall back to the same unknown
        // answer.
        assertEquals("未知", dao.findAddress("13999999999"));
        assertEquals("未知", dao.findAddress("12345"));
    }

    @Test
    public void landlineAreaCodesNameTheCityAsALandline() {
        AddressDao dao = new AddressDao(RuntimeEnvironment.getApplication());
        assertEquals("北京固话", dao.findAddress("01012345678"));
        assertEquals("浙江杭州固话", dao.findAddress("057188880000"));
    }
}
