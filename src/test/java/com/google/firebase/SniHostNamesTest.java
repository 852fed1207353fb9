/*
 * Checks that createSniHostName returns a name whose ASCII form equals valid input. It must throw
 * NullPointerException for null and IllegalArgumentException for an empty label or an empty
 * string.
 */
package com.google.firebase;

import static org.junit.Assert.*;

import org.junit.Test;

import javax.net.ssl.SNIHostName;

public class SniHostNamesTest {
    @Test
    public void createsTheHostNameAndRefusesNullAndInvalidNames() {
        SNIHostName name = SniHostNames.createSniHostName("api.example.com");
        assertEquals("api.example.com", name.getAsciiName());
        assertThrows(NullPointerException.class, () -> SniHostNames.createSniHostName(null));
        assertThrows(IllegalArgumentException.class, () -> SniHostNames.createSniHostName("bad..host"));
        assertThrows(IllegalArgumentException.class, () -> SniHostNames.createSniHostName(""));
    }
}
