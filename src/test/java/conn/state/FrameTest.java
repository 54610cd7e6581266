package conn.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.message.MessageAck;
import command.CommandRegistry;
import protocol.Message;

/** CRC, byte stuffing and the frame check of received messages (encryption not yet ready). */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void crcAndStuffingRoundTrip() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x29B1, CommandRegistry.computeCrc(0xFFFF, check, 0, check.length));

        byte[] frame = {0x7E, 0x01, 0x7D, 0x7E, 0x7F, 0x02, 0x7F};
        byte[] stuffed = CommandRegistry.stuffBytes(frame);
        for (int i = 1; i < stuffed.length - 1; i++) {
            assertTrue(stuffed[i] != 0x7E && stuffed[i] != 0x7F);
        }
        assertArrayEquals(frame, CommandRegistry.unstuffBytes(stuffed));
    }

    @Test
    public void receivedFrameIsCheckedAgainstItsCrc() {
        ConnState.ready = false;
        // Sequence 0x7E7D puts both escaped bytes into the frame.
        byte[] ack = new MessageAck().buildAck((short) 0x7E7D);
        Message message = new Message(ack);
        assertTrue(message.isP2pAck());
        assertEquals((short) 0x7E7D, message.getSequenceNum());

        byte[] corrupted = ack.clone();
        corrupted[corrupted.length - 2] ^= 0x01;
        Message refused = new Message(corrupted);
        assertFalse(refused.isP2pAck());
        assertFalse(refused.isDataFrame());
    }
}
