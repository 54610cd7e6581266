/*
 * Reads a keep-alive acknowledgement made of a two-byte little-endian counter and one status byte.
 * toBytes packs them back behind the type into a four-byte array.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;

public class KeepAliveAckPacket extends Packet {

	short counter;
	byte status;
	
	public KeepAliveAckPacket(ByteArrayInputStream b) {
		super((byte)0x87);
		try {
			counter = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
			status = (byte)b.read();
			
		} catch(Exception e) {
			Logger.error("DfKeepAliveAck", "invalid df format");
		}
	}
	
	@Override
	public byte[] toBytes() {
		byte[] v = new byte[2+2];
		v[0] = type;
		v[1] = (byte)(counter & 0x00FF);
		v[2] = (byte)(counter >> 8);
		v[3] = status;
		
		return v;
	}
	
	/**
	 * @return the status
	 */
	public byte getStatus() {
		return status;
	}
	

}
