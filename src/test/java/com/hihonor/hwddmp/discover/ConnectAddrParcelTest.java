/*
 * Checks that a ConnectAddr written to a Parcel and read back through CREATOR keeps its connect
 * type, address and port, including when the type is null.
 */
package com.hihonor.hwddmp.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectAddrParcelTest {

    private static ConnectAddr roundTrip(ConnectAddr addr) {
        Parcel parcel = Parcel.obtain();
        try {
            addr.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel starts at the first byte written; without
            // this, reading would begin past the end of the data.
            parcel.setDataPosition(0);
            return ConnectAddr.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel even when writing or reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void addressSurvivesTheParcelWithTypeAndPort() {
        ConnectAddr read = roundTrip(new ConnectAddr(ConnectType.MAGICLINK_COAP, "127.0.0.1", 5684));

        assertEquals(new ConnectAddr(ConnectType.MAGICLINK_COAP, "127.0.0.1", 5684), read);
        assertEquals(ConnectType.MAGICLINK_COAP, read.getConnectType());
        assertEquals(5684, read.getPort());
    }

    @Test
    public void missingTypeStaysMissing() {
        ConnectAddr read = roundTrip(new ConnectAddr(null, "peer"));

        assertNull(read.getConnectType());
        assertEquals("peer", read.getAddress());
        // The two-argument constructor supplies no port, and the round trip must yield 0 for it.
        assertEquals(0, read.getPort());
    }
}
