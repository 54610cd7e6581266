/*
 * Holds a fixed eight-byte acknowledgement: the type, a two-byte little-endian code, a four-byte
 * amount and one flag byte. The constructor reads the fields in that order, and toBytes writes
 * them back in the same layout, low byte first.
 */
package app.frame;

import java.io.ByteArrayInputStream;
import command.CommandRegistry;

public class CreditAckPacket extends Packet {
	
	private short code;
	private int amount;
	private byte flag;

	public CreditAckPacket(ByteArrayInputStream b) {
		super((byte)0x83);
		code =(short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
		amount = CommandRegistry.readInt(b);
		
		flag = (byte)b.read();
	}

	@Override
	public byte[] toBytes() {
		byte[] v = new byte[1+2+4+1];
		v[0] = type;
		v[1] = (byte)(code & 0x00FF);
		v[2] = (byte)(code >> 8);
		v[3] = (byte)(amount & 0x000000FF);
		v[4] = (byte)(amount >> 8);
		v[5] = (byte)(amount >> 16);
		v[6] = (byte)(amount >> 24);
		v[7] = flag;
		return v;
	}
	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}
	/**
	 * @return the flag
	 */
	public byte getFlag() {
		return flag;
	}

}
