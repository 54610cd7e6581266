/*
 * Reads a length byte and up to 32 key bytes from a stream, then writes them back after the type
 * byte; a rejected length becomes zero.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;

public class HostKeyPacket extends Packet {
	

	private byte keyLength;
	private byte[] key = new byte[32];
	
	public HostKeyPacket(ByteArrayInputStream b) {
		super((byte)0x85);
		try {
			// End of stream (-1) and values above 127 turn negative as a byte, so the check
			// rejects them; 200 becomes -56.
			keyLength = (byte)b.read();
			
			if(keyLength < 0 || keyLength > key.length) {
				keyLength = 0;
				Logger.error("DfPlayerBalanceAck", "invalid df format");
				return;
			}
			
			for(int i = 0; i < keyLength; i++) {
				key[i] = (byte)b.read();
			}
			
			Logger.info("DfPlayerBalanceAck", "Received key from server");
			
			
		} catch(Exception e) {
			Logger.error("DfPlayerBalanceAck", "invalid df format");
		}
	}
	
	@Override
	public byte[] toBytes() {
		// Type and length bytes plus the key; a length of 32 gives 34 bytes.
		byte[] v = new byte[2 + 0 + keyLength + 0];
		v[0] = type;
		v[1] = keyLength;
		try {
			for(int i = 0; i < keyLength; i++) {
				v[2 + i] = key[i];
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}

	/**
	 * @return the key
	 */
	public byte[] getKey() {
		return key;
	}

	

}
