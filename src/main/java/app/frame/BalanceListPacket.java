/*
 * Parses a list frame whose body is a two-byte little-endian length followed by records, each made
 * of a header byte, a length byte, a one-byte content length and that many content bytes. The
 * constructor hands each record's content to parseBalance, which turns it into a BalanceEntry. The
 * raw body bytes are kept so that toBytes can rebuild the frame as the type, the stored length and
 * the same body.
 */
package app.frame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import command.CommandRegistry;
import model.BalanceEntry;

public class BalanceListPacket extends Packet {
	ArrayList<BalanceEntry> balances = new ArrayList<BalanceEntry>();
	short payloadLength;
	private final byte [] payload;
	
	public BalanceListPacket(ByteArrayInputStream b) {
		super((byte)0x88);
		
		payloadLength = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
		// The body excludes the last three bytes still in the stream after the two length bytes.
		int payloadLength = Math.max(0, b.available() - 3);
		payload = new byte[payloadLength];

		b.read(payload, 0, payload.length);
		for(int i = 0; i < payload.length; ) {
			// Parsing stops when fewer than three bytes remain for a record header. For example, a
			// 10-byte payload stops at i = 8.
			if(i + 2 >= payload.length)
				break;
			byte header = payload[i];
			byte length = payload[++i];
			short clength = (short)(payload[++i] & 0x00FF);
			int from = i + 1;
			int to = from + clength;
			byte [] pd = Arrays.copyOfRange(payload, from, to);
			parseBalance(pd);
			i = to;
		}
		
	}
	
	private void parseBalance(byte [] b) {
		ByteArrayInputStream bin = new ByteArrayInputStream(b);
		byte tag = (byte)bin.read();
		byte tlen = (byte)bin.read();
		int balance = 0;
		String cur = "0";
		// Each field is read only when enough bytes remain. Otherwise balance stays 0 and cur
		// stays "0", and the two-byte value is stored as its decimal string.
		if(bin.available() >= 4) {
			balance = CommandRegistry.readInt(bin);
		}
		if(bin.available() >= 2) {
			int low = (bin.read() & 0x00FF);
			int high = (bin.read() & 0xFF) << 8;
			int len = low | high;
			cur = Short.toString((short)len); 
		}
		BalanceEntry bal = new BalanceEntry(balance, tag, tlen, cur);
		balances.add(bal);
	}
	
	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(type);
		bout.write((byte)(payloadLength & 0x00FF));
		bout.write((byte)(payloadLength >> 8));
		
		try {
			bout.write(payload);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

}
