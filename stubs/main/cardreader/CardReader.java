// Stand-in for the slot machine's BLE card reader (a device): the peer that answers the app's frames as the protocol says.
package cardreader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import command.CommandRegistry;
import crypto.CryptoEngine;

/**
 * A card reader with two cash balances (UWS, the wallet; EGM, the machine), a max credit transfer
 * limit, an optional PIN and a signal strength. Frames the app writes go to {@link #onWrite}; frames
 * for the app leave through the {@link Link}. Acks go out at once; answers one at a time, each after
 * the app's ack of the one before (or after 2 s without it).
 */
public class CardReader {
    /** Where the card reader's frames go (the TX notifications); an answer follows its ack after the reader's processing time. */
    public interface Link {
        void send(byte[] frame, boolean answer);
    }

    public static final byte UWS = 0x02;
    public static final byte EGM = 0x01;
    public static final byte CASH = 0x01;

    private final SecureRandom random = new SecureRandom();
    private Link link;

    private volatile int uws = 50000;
    private volatile int egm = 1000;
    private volatile long maxCredit = 100000;
    private volatile boolean maxCreditSupported = true;
    private volatile String pin;
    private volatile String secretKey;
    private volatile int rssi = -40;
    private final String name = "CardReader";
    private volatile int refuseTransfersWith;

    private KeyPair hostKeys;
    private SecretKeySpec sessionKey;
    private boolean encrypted;
    private short sequence = (short) random.nextInt(30000);
    private short sessionId;
    private short keepAliveCounter;
    private boolean inSession;
    private String cardNumber;

    private final Deque<byte[]> answers = new ArrayDeque<>();
    private short awaitedAck = -1;
    private long awaitedSince;

    public synchronized void setLink(Link link) {
        this.link = link;
    }

    public void setBalances(int uws, int egm) {
        this.uws = uws;
        this.egm = egm;
    }

    public int getUws() {
        return uws;
    }

    public int getEgm() {
        return egm;
    }

    /** The max credit transfer limit; a negative value answers "not supported". */
    public void setMaxCredit(long limit) {
        maxCreditSupported = limit >= 0;
        maxCredit = limit;
    }

    /** The PIN transfers must carry; null for none. */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /** The intermediate security secret key the validate-key command is checked with; null accepts none. */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Refuse every transfer with this status (0: decide by PIN and funds). */
    public void refuseTransfersWith(int status) {
        refuseTransfersWith = status;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isInSession() {
        return inSession;
    }

    public synchronized String getCardNumber() {
        return cardNumber;
    }

    /** The link went down: the session and its keys are gone. */
    public synchronized void reset() {
        answers.clear();
        awaitedAck = -1;
        encrypted = false;
        sessionKey = null;
        inSession = false;
    }

    /** One write of the app on the RX characteristic. */
    public synchronized void onWrite(byte[] written) {
        byte[] frame = CommandRegistry.unstuffBytes(written);
        if (encrypted) {
            // A frame that does not decrypt may be the clear start of a new session.
            byte[] clear = CryptoEngine.decrypt(sessionKey, frame);
            if (clear != null) frame = clear;
        }
        if (frame.length < 10 || frame[0] != 0x7E || frame[frame.length - 1] != 0x7F) return;
        int length = (frame[5] & 0xFF) | (frame[6] & 0xFF) << 8;
        if (7 + length + 3 != frame.length) return;
        int crc = (frame[7 + length] & 0xFF) | (frame[8 + length] & 0xFF) << 8;
        if (CommandRegistry.computeCrc(0xFFFF, frame, 1, 7 + length) != crc) return;
        short seq = (short) ((frame[1] & 0xFF) | (frame[2] & 0xFF) << 8);
        byte type = frame[4];
        byte[] payload = Arrays.copyOfRange(frame, 7, 7 + length);

        if (type == (byte) 0x81) {
            if (seq == awaitedAck) {
                awaitedAck = -1;
                sendNextAnswer();
            }
            return;
        }
        if (type != 0x01 || payload.length == 0) return;
        if (awaitedAck != -1 && System.currentTimeMillis() - awaitedSince > 2000) {
            awaitedAck = -1;
        }
        handleCommand(seq, payload);
        sendNextAnswer();
    }

    private void handleCommand(short seq, byte[] p) {
        switch (p[0]) {
            case 0x10:
                encrypted = false;
                ack(seq);
                answer(0x80, versionBlock("1.0"), versionBlock("2.0"));
                break;
            case 0x15:
                encrypted = false;
                try {
                    hostKeys = CryptoEngine.generateAgreementKeys();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                ack(seq);
                answer(0x85, new byte[]{32}, CryptoEngine.rawKey(hostKeys.getPublic()));
                break;
            case 0x16: {
                ack(seq);
                byte status = 1;
                try {
                    int keyLength = p[1] & 0xFF;
                    if (hostKeys != null && keyLength == 32 && p.length >= 34) {
                        sessionKey = new SecretKeySpec(
                                CryptoEngine.deriveSessionKey(hostKeys.getPrivate(), Arrays.copyOfRange(p, 2, 34)), "AES");
                        status = 0;
                    }
                } catch (Exception e) {
                    status = 1;
                }
                answer(0x86, new byte[]{status});
                break;
            }
            case 0x19:
                if (validKey(p)) ack(seq);
                else notAccepted(seq);
                break;
            case 0x11: {
                ack(seq);
                int n = p[1] & 0xFF;
                cardNumber = new String(p, 2, Math.min(n, p.length - 2), StandardCharsets.US_ASCII);
                byte status = (byte) (cardNumber.isEmpty() ? 0x02 : 0x00);
                sessionId = (short) (1 + random.nextInt(30000));
                inSession = status == 0;
                answer(0x81, le(sessionId, 2), new byte[]{0x01, status});
                if (inSession) {
                    // Player profile: PIN setting (tag 0x0101) and e-cash setting (tag 0x0102).
                    answer(0x84, le(8, 2), new byte[]{0x01, 0x01, 0x01, (byte) (pin != null ? 1 : 0),
                            0x02, 0x01, 0x01, 0x01});
                }
                break;
            }
            case 0x17:
                ack(seq);
                answer(0x87, le(++keepAliveCounter, 2), new byte[]{(byte) (inSession ? 0 : 1)});
                break;
            case 0x18:
                ack(seq);
                answer(0x88, le(22, 2), balanceEntry(UWS, uws), balanceEntry(EGM, egm));
                break;
            case 0x44:
                ack(seq);
                if (maxCreditSupported) answer(0x89, new byte[]{0}, le(maxCredit, 8));
                else answer(0x89, new byte[]{1});
                break;
            case 0x13:
                ack(seq);
                transfer(p);
                break;
            case 0x12:
                ack(seq);
                inSession = false;
                answer(0x82, le(sessionId, 2), new byte[]{0x01});
                break;
            default:
                // Digital id parts (0x41, 0x42) and the keys signature (0x43) are taken as they come.
                ack(seq);
        }
    }

    private void transfer(byte[] p) {
        int i = 5;
        String givenPin = null;
        byte src = 0, dst = 0, fundType = 0;
        int amount = 0;
        while (i + 3 <= p.length) {
            int tag = p[i] & 0xFF;
            int n = p[i + 2] & 0xFF;
            if (tag == 0x01) {
                givenPin = new String(p, i + 3, Math.min(n, p.length - i - 3), StandardCharsets.US_ASCII);
            } else if (tag == 0x03 && i + 10 <= p.length) {
                src = p[i + 3];
                dst = p[i + 4];
                fundType = p[i + 5];
                amount = (p[i + 6] & 0xFF) | (p[i + 7] & 0xFF) << 8 | (p[i + 8] & 0xFF) << 16 | (p[i + 9] & 0xFF) << 24;
            }
            i += 3 + n;
        }
        int status;
        if (refuseTransfersWith != 0) status = refuseTransfersWith;
        else if (!inSession) status = 6;                                    // FUNDSTRANSFERERROR
        else if (pin != null && (givenPin == null || givenPin.isEmpty())) status = 17; // MISSINGPINERROR
        else if (pin != null && !pin.equals(givenPin)) status = 12;         // INVALIDPINERROR
        else if (fundType != CASH || amount <= 0 || src == dst) status = 3; // INVALIDASSETERROR
        else if ((src == UWS ? uws : egm) < amount) status = 4;             // INSUFFICIENTFUNDSERROR
        else status = 0;
        if (status == 0) {
            if (src == UWS) {
                uws -= amount;
                egm += amount;
            } else {
                egm -= amount;
                uws += amount;
            }
        }
        answer(0x83, le(1, 2), le(amount, 4), new byte[]{(byte) status});
    }

    private boolean validKey(byte[] p) {
        if (secretKey == null) return true;
        try {
            if (p.length < 6 + 128) return false;
            byte[] clear = Arrays.copyOfRange(p, 6, 70);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, CryptoEngine.certificateKey(secretKey.getBytes(StandardCharsets.UTF_8)));
            return Arrays.equals(clear, cipher.doFinal(p, 70, 64));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] versionBlock(String version) {
        byte[] v = version.getBytes(StandardCharsets.US_ASCII);
        byte[] block = new byte[v.length + 1];
        block[0] = (byte) v.length;
        System.arraycopy(v, 0, block, 1, v.length);
        return block;
    }

    /** One balance entry: tag 0x0205, length 8, source, fund type, amount, currency 840. */
    private static byte[] balanceEntry(byte source, int amount) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x05);
        out.write(0x02);
        out.write(8);
        out.write(source);
        out.write(CASH);
        out.write(le(amount, 4), 0, 4);
        out.write(le(840, 2), 0, 2);
        return out.toByteArray();
    }

    private static byte[] le(long value, int bytes) {
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) out[i] = (byte) (value >> (8 * i));
        return out;
    }

    private void ack(short seq) {
        send(frame(seq, (byte) 0x81, new byte[0]), false);
    }

    private void notAccepted(short seq) {
        send(frame(seq, (byte) 0x82, new byte[0]), false);
    }

    private void answer(int id, byte[]... parts) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(id);
        for (byte[] part : parts) payload.write(part, 0, part.length);
        answers.add(payload.toByteArray());
    }

    private void sendNextAnswer() {
        if (awaitedAck != -1 || answers.isEmpty()) return;
        byte[] payload = answers.poll();
        short seq = ++sequence;
        awaitedAck = seq;
        awaitedSince = System.currentTimeMillis();
        send(frame(seq, (byte) 0x01, payload), true);
        // From the key status "ready" on, both directions are encrypted.
        if (payload[0] == (byte) 0x86 && payload[1] == 0) encrypted = true;
    }

    private byte[] frame(short seq, byte type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        out.write(seq & 0xFF);
        out.write((seq >> 8) & 0xFF);
        out.write(0x02);
        out.write(type);
        out.write(payload.length & 0xFF);
        out.write((payload.length >> 8) & 0xFF);
        out.write(payload, 0, payload.length);
        byte[] body = out.toByteArray();
        int crc = CommandRegistry.computeCrc(0xFFFF, body, 1, body.length);
        out.write(crc & 0xFF);
        out.write((crc >> 8) & 0xFF);
        out.write(0x7F);
        byte[] clear = out.toByteArray();
        return CommandRegistry.stuffBytes(encrypted ? CryptoEngine.encrypt(sessionKey, clear, random) : clear);
    }

    private void send(byte[] frame, boolean answer) {
        if (link != null) link.send(frame, answer);
    }
}
