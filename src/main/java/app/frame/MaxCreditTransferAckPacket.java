/*
 * Reads a flag byte and, only when it is zero, a long credit limit. toBytes writes the type, the
 * flag and, for a zero flag, the limit low byte first.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import command.CommandRegistry;

public class MaxCreditTransferAckPacket extends Packet {
	
	byte hasLimit;
	
	private long maxCreditLimit = 0;

	public MaxCreditTransferAckPacket(ByteArrayInputStream b) {
		super((byte)0x89);
		try {
			// With an empty stream hasLimit stays 0, so readLong is still called.
			if(b.available() > 0) {
				hasLimit = (byte)b.read();
			}
			
			if(hasLimit == 0) {
				maxCreditLimit = CommandRegistry.readLong(b);
			}
			
		} catch(Exception e) {
			Logger.error("DfMaxCreditTransferAck", "invalid df format");
		}
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(256);
		buf.put(type);
		buf.put(hasLimit);
		
		if(hasLimit == 0) {
			// Only the low five bytes of the long are written. For example, 0x0102030405 becomes
			// 05 04 03 02 01.
			long b = maxCreditLimit;
			buf.put((byte)(b & 0xFF));
			buf.put((byte)(b >> 8));
			buf.put((byte)(b >> 16));
			buf.put((byte)(b >> 24));
			buf.put((byte)(b >> 32));
		}
		return Arrays.copyOfRange(buf.array(), 0, buf.position());
	}
	/**
	 * @return the maxCreditLimit
	 */
	public long getMaxCreditLimit() {
		return maxCreditLimit;
	}
	/**
	 * @return the hasLimit
	 */
	public byte getHasLimit() {
		return hasLimit;
	}
	

	
	

}
