/*
 * Runs the remote object scenario of RObjectPhones in two JVMs at once, one started as the
 * "server" phone and one as the "client" phone.
 */
package com.hihonor.hwddmp;

import com.hihonor.nearby.NearbyLinkTest;

import org.junit.Test;

/**
 * A remote object made and called from the other phone: two JVMs linked through nearby.link.port.
 */
public class RObjectLinkTest {
    @Test
    public void aClientOnTheOtherPhoneCallsAnObjectOfTheServer() throws Exception {
        NearbyLinkTest.runTwoPhones(RObjectPhones.class, "server", "client");
    }
}
