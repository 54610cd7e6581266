/*
 * Parses a start acknowledgement: a two-byte little-endian session id, session type and status
 * bytes, then two optional length-prefixed byte strings. Each decoded string is also pushed into
 * the CardRegistry singleton as the asset number and casino id, so building this packet changes
 * shared state. toBytes writes the fixed fields, and writes each string with its length only when
 * it was received.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import devicetools.ConnectionSettings;
import card.CardRegistry;

public class StartAckPacket extends Packet {
	
	private short sessionId;
	private byte sessionType;
	

	private byte sessionStatus;
	private byte assetNumberLength;
	private byte[] assetNumber;
	double currentBalance = ConnectionSettings.getCache().getCurrentBalance();
	private byte casinoIdLength;
	private byte[] casinoId;
	

	public StartAckPacket(ByteArrayInputStream b) {
		super((byte)0x81);
		try {
			sessionId = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
			sessionType = (byte)b.read();
			sessionStatus = (byte)b.read();
			// Each optional field is read only when more than three bytes remain, counting its
			// length byte. With exactly three bytes left, such as a length of 2 and two
			// characters, the field is skipped.
			if (b.available() > 3)
			{
				assetNumberLength = (byte)b.read();
				if(assetNumberLength > 0) {
					ByteArrayOutputStream assetout = new ByteArrayOutputStream();
					for(int i = 0; i < assetNumberLength; i++)
						assetout.write(b.read());
					assetNumber =  assetout.toByteArray();
					// new String(byte[]) decodes with the platform default charset.
					CardRegistry.getInstance().setAssetNumber(new String(assetNumber));
				}
			}
			if (b.available() > 3) {
				casinoIdLength = (byte)b.read();
				if (casinoIdLength > 0) {
					ByteArrayOutputStream casinoout = new ByteArrayOutputStream();
					for(int i = 0; i < casinoIdLength; i++)
						casinoout.write(b.read());
					casinoId = casinoout.toByteArray();
					CardRegistry.getInstance().setCasinoId(new String(casinoId));
					
				}
			}

			
		} catch(Exception e) {
			Logger.error("DfStartAck", "invalid df format");
		}
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(256);
		buf.put(type);
		buf.put((byte)(sessionId & 0xFF));
		buf.put((byte)(sessionId >> 8));
		buf.put(sessionType);
		buf.put(sessionStatus);
		if (assetNumber != null && assetNumber.length > 0)
		{
			buf.put(assetNumberLength);
			buf.put(assetNumber);
		}
		if (casinoId != null && casinoId.length > 0) {
			buf.put(casinoIdLength);
			buf.put(casinoId);
		}
			
		return Arrays.copyOfRange(buf.array(), 0, buf.position());
	}

	/**
	 * @return the sessionStatus
	 */
	public byte getSessionStatus() {
		return sessionStatus;
	}
	
	

}
