/*
 * Checks InstalledDisksHelper, which reads a disk bitmap either from a CmdReply's command field or
 * from a raw string. From it the helper gives the slot count, the number of disks present and a
 * test for each slot. Null, empty, too-short and non-binary input is an error with a total of
 * zero, as is a reply with no bitmap.
 */
package com.teldator.tranzstor.eink.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The GTP1E disk bitmap: one character a slot, '1' present, the rightmost is disk 1. */
class InstalledDisksHelperTest {

    @Test
    void bitmapGivesSlotsAndPresentDisks() {
        // Reading from the right, 1000000000000101 sets slots 1, 3 and 16, so the total is three.
        InstalledDisksHelper sixteen = new InstalledDisksHelper(new CmdReply("OK: Success 1000000000000101"));
        assertFalse(sixteen.isError());
        assertEquals(16, sixteen.getMaxDiskCount());
        assertEquals(3, sixteen.getTotal());
        assertTrue(sixteen.isDisk(1) && sixteen.isDisk(3) && sixteen.isDisk(16));
        assertFalse(sixteen.isDisk(2) || sixteen.isDisk(15));

        // the mocked sender's reply form
        InstalledDisksHelper four = new InstalledDisksHelper(new CmdReply("IPS OK: 0011 - Success"));
        // Four characters give four slots, and 0011 marks disks 1 and 2.
        assertEquals(4, four.getMaxDiskCount());
        assertTrue(four.isDisk(1) && four.isDisk(2) && !four.isDisk(3));

        InstalledDisksHelper none = new InstalledDisksHelper("0000");
        assertFalse(none.isError());
        assertEquals(0, none.getTotal());
    }

    @Test
    void anythingButABitmapIsNoFirmware() {
        for (String notBitmap : new String[] {null, "", "101", "GTP1E", "-0001", "10x1"}) {
            InstalledDisksHelper disks = new InstalledDisksHelper(notBitmap);
            assertTrue(disks.isError(), String.valueOf(notBitmap));
            assertEquals(0, disks.getTotal());
        }
        // A null reply, or one whose command field is a name rather than digits, is an error as
        // well.
        assertTrue(new InstalledDisksHelper((CmdReply) null).isError());
        assertTrue(new InstalledDisksHelper(new CmdReply("IPS OK: GTP1E - Success")).isError());
        assertTrue(new InstalledDisksHelper(new CmdReply("")).isError());
    }
}
