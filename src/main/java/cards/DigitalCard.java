package cards;

import app.message.Command;

/**
 * One part of the digital card, sent as command 0x41 or 0x42: id, length (2 bytes, low byte
 * first), data.
 */
public class DigitalCard extends Command {
    public DigitalCard(byte code, byte[] data) {
        super(code);
        byte[] payload = new byte[3 + data.length];
        payload[0] = code;
        payload[1] = (byte) (data.length & 0xFF);
        payload[2] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, payload, 3, data.length);
        this.length = (short) payload.length;
        setPayload(payload);
    }
}
