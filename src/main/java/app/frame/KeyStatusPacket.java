/*
 * Wraps a single key status byte read after the type. toBytes returns the type followed by that
 * byte as a two-byte array.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;

public class KeyStatusPacket extends Packet {
    
    private byte keyStatus;
    
	public KeyStatusPacket(ByteArrayInputStream b) {
		super((byte)0x86);
		try {
			keyStatus = (byte)b.read();
			
		} catch(Exception e) {
			Logger.exception("DfKeyStatus", e.getMessage(), e);
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] v = new byte[2];
		v[0] = type;
		v[1] = keyStatus;
		return v;
	}

	/**
	 * @return the keyStatus
	 */
	public byte getKeyStatus() {
		return keyStatus;
	}
	
	

}
