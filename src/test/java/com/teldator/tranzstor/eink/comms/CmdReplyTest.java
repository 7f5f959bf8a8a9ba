/*
 * Checks how CmdReply judges a device reply line and which field it reports as the command, using
 * tables of raw lines with their expected command. A reply counts as OK only when its status reads
 * OK and the word after the field is exactly Success. Otherwise it is an error, but the command is
 * still taken from that field. Null, empty and too-short lines give the unknown command. A last
 * check calls the private chomp of TranzStorCmdSender by reflection.
 */
package com.teldator.tranzstor.eink.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/** How a device reply line is judged: the OK forms, error replies, and replies too short to judge. */
class CmdReplyTest {

    @Test
    void okFormsAreSuccessAndNameTheirThirdField() {
        // Each row holds a raw line and the field getCmd should return; both the bare OK: form and
        // the IPS OK: form with a dash are accepted.
        String[][] okReplies = {
                {"OK: Success 0000000000000011", "0000000000000011"},
                {"IPS OK: EINI - Success", "EINI"},
                {"IPS OK: EREC - (01/25) Success", "EREC"},
        };
        for (String[] okReply : okReplies) {
            CmdReply reply = new CmdReply(okReply[0]);
            assertTrue(reply.isOK(), okReply[0]);
            assertEquals(okReply[1], reply.getCmd());
            assertEquals(okReply[0], reply.getRawReply());
        }
    }

    @Test
    void errorRepliesAreErrorsButStillNameTheirCommand() {
        String[][] errorReplies = {
                {"IPS ERROR: EREC - record has 215 chars, not 216", "EREC"},
                {"IPS OK: EEND - Failed", "EEND"},
                {"IPS OK: EINI - Success now", "EINI"},
                {"OK: Failure 0000000000000011", "0000000000000011"},
                {"ERROR: Success UPROMPT", "UPROMPT"},
        };
        for (String[] errorReply : errorReplies) {
            CmdReply reply = new CmdReply(errorReply[0]);
            assertTrue(reply.isError(), errorReply[0]);
            assertEquals(errorReply[1], reply.getCmd());
        }
    }

    @Test
    void emptyOrShortRepliesAreErrorsOfAnUnknownCommand() throws Exception {
        // Colons alone do not split fields, so OK:Success:GTP1E is judged too short, like OK:
        // Success.
        for (String shortReply : new String[] {null, "", "OK: Success", "OK:Success:GTP1E"}) {
            CmdReply reply = new CmdReply(shortReply);
            assertTrue(reply.isError(), String.valueOf(shortReply));
            assertEquals(DockCmd.UNKNOWN_CMD.getCmdName(), reply.getCmd());
        }
        // a line read from the port that holds only line ends is an empty reply, not a crash
        Method chomp = TranzStorCmdSender.class.getDeclaredMethod("chomp", byte[].class);
        // chomp is private, so access must be opened before invoke.
        chomp.setAccessible(true);
        for (String line : new String[] {"\n", "\r\n"}) {
            // Both a bare LF and CR LF reduce to an empty string; the port name only serves to
            // build the sender.
            assertEquals("", chomp.invoke(new TranzStorCmdSender("ttyNONE"), (Object) line.getBytes()));
        }
    }
}
