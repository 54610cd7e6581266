/*
 * Checks the framing helpers of CommandRegistry and Message, the byte layouts of several answer
 * packets, and the sequence numbering of an outgoing command. CRC and byte stuffing are tested on
 * fixed input, and a Message built from an altered frame must report neither an ack nor a data
 * frame. Packet tests feed raw payload bytes through a ByteArrayInputStream and compare toBytes
 * against expected bytes that begin with one extra leading byte.
 */
package conn.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.frame.EgmStatusPacket;
import app.frame.MaxCreditTransferAckPacket;
import app.frame.PlayerProfilePacket;
import app.frame.SessionEndAckPacket;
import app.message.MessageAck;
import app.message.TransferFundsCommand;
import command.CommandRegistry;
import protocol.Message;

/** CRC, byte stuffing and the frame check of received messages (encryption not yet ready). */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void crcAndStuffingRoundTrip() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // "123456789" is the usual CRC check string; starting from 0xFFFF over all nine bytes the
        // result must be 0x29B1.
        assertEquals(0x29B1, CommandRegistry.computeCrc(0xFFFF, check, 0, check.length));

        byte[] frame = {0x7E, 0x01, 0x7D, 0x7E, 0x7F, 0x02, 0x7F};
        byte[] stuffed = CommandRegistry.stuffBytes(frame);
        // Index 0 and the last index are skipped as the frame's ends. Every byte between them must
        // have had any 0x7E or 0x7F escaped.
        for (int i = 1; i < stuffed.length - 1; i++) {
            assertTrue(stuffed[i] != 0x7E && stuffed[i] != 0x7F);
        }
        // Unstuffing must give back the exact input, including the 0x7D that was already in it.
        assertArrayEquals(frame, CommandRegistry.unstuffBytes(stuffed));
    }

    @Test
    public void receivedFrameIsCheckedAgainstItsCrc() {
        // ConnState.ready is static, so it is set here rather than left to whatever an earlier
        // test did.
        ConnState.ready = false;
        // Sequence 0x7E7D puts both escaped bytes into the frame.
        byte[] ack = new MessageAck().buildAck((short) 0x7E7D);
        Message message = new Message(ack);
        assertTrue(message.isP2pAck());
        assertEquals((short) 0x7E7D, message.getSequenceNum());

        byte[] corrupted = ack.clone();
        // Flipping one bit just before the last byte keeps the frame's length but must make the
        // check fail.
        corrupted[corrupted.length - 2] ^= 0x01;
        Message refused = new Message(corrupted);
        assertFalse(refused.isP2pAck());
        assertFalse(refused.isDataFrame());
    }

    @Test
    public void parsedAnswersSerializeAsReceived() {
        MaxCreditTransferAckPacket credit = new MaxCreditTransferAckPacket(
                new ByteArrayInputStream(new byte[]{0x00, 0x40, (byte) 0x9C, 0, 0, 0, 0, 0, 0}));
        // Bytes 0x40 then 0x9C read low byte first make 0x9C40, which is 40000.
        assertEquals(40000, credit.getMaxCreditLimit());
        // Serializing puts 0x89 in front of the first six input bytes; the last three input bytes
        // are not written back.
        assertArrayEquals(new byte[]{(byte) 0x89, 0x00, 0x40, (byte) 0x9C, 0, 0, 0}, credit.toBytes());

        byte[] end = {0x34, 0x12, 0x01, 0x04, 0x00, 0x06, 0x02, 0x01, 0x03};
        assertArrayEquals(new byte[]{(byte) 0x82, 0x34, 0x12, 0x01, 0x04, 0x00, 0x06, 0x02, 0x01, 0x03},
                new SessionEndAckPacket(new ByteArrayInputStream(end)).toBytes());

        byte[] status = {0x01, 0x00, 0x07, 0x02, 0x01, 0x03};
        assertArrayEquals(new byte[]{(byte) 0x90, 0x01, 0x00, 0x07, 0x02, 0x01, 0x03},
                new EgmStatusPacket(new ByteArrayInputStream(status)).toBytes());
    }

    @Test
    public void profileWithoutCashEntryHasNoCashInfo() {
        PlayerProfilePacket profile = new PlayerProfilePacket(new ByteArrayInputStream(new byte[]{0x04, 0x00, 0x01, 0x01, 0x01, 0x01}));
        // getPinInfo returns a boxed Byte, hence Byte.valueOf for the comparison. With no cash
        // entry in the input, getCashInfo is null rather than a default.
        assertEquals(Byte.valueOf((byte) 1), profile.getPinInfo());
        assertNull(profile.getCashInfo());
    }

    @Test
    public void eachTransferCarriesTheNextTransferSequence() {
        byte[] first = new TransferFundsCommand((byte) 2, (byte) 1, (byte) 1, 2000, "1357").getPayload();
        byte[] second = new TransferFundsCommand((byte) 2, (byte) 1, (byte) 1, 500, "1357").getPayload();
        // Payload bytes 1 and 2, read high byte first, form the transfer sequence. The counter is
        // shared across instances, so only the step of one between two commands is asserted, not a
        // start value.
        assertEquals(((first[1] & 0xFF) << 8 | (first[2] & 0xFF)) + 1, (second[1] & 0xFF) << 8 | (second[2] & 0xFF));
    }
}
