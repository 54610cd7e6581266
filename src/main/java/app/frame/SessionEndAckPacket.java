/*
 * Reads a session end acknowledgement: a two-byte session id and a type byte, then, if more bytes
 * exist, a two-byte length and tagged entries. readTag and readReason call each other, each reason
 * entry subtracting four from remaining, and any tag other than 0x206 stops the loop. toBytes
 * rewrites the id, type and length, plus the last reason entry read when one exists.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SessionEndAckPacket extends Packet {
	private short sessionId;
	private byte sessionType;
	private short length;
	private short remaining;
	private short reasonTag;
	private byte reasonType;
	private short tag;
	/**
	 * Stays null when no reason entry was parsed. That leaves it out of toBytes and makes
	 * getReason return null.
	 */
	private Byte reason = null;

	public SessionEndAckPacket(ByteArrayInputStream b) {
		super((byte)0x82);
		try {
			
			sessionId = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
			sessionType = (byte)b.read();
			if(b.available() > 0) {
				length = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
				remaining = length;
				readTag(b);
				Logger.info("DfSessionEndAck", "Finished SessionEndAck");
			}
			
		} catch(Exception e) {		
			Logger.error("DfSessionEndAck", "invalid df format");			
		}
	}
	private void readTag(ByteArrayInputStream b) {
		if(remaining <= 0)
			return;

		try {
			
			int tagValue = b.read() & 0x00FF | (b.read() & 0xFF) << 8;
			tag = (short) tagValue;
			if(tag == (0x206)) {
				readReason(b, (short)tagValue);
			} 
		} catch(Exception e) {
			e.printStackTrace();
			Logger.exception("DfSessionEndAck", e.getMessage(), e);
		}
	}

	private void readReason(ByteArrayInputStream b, short tag) {
		try {
			reasonTag = tag;
			reasonType = (byte)b.read();
			reason = (byte)b.read();
			
			// Four counts the two tag bytes, the type byte and the reason byte. A length of 8 thus
			// reads two reason entries, and the second overwrites the first.
			remaining -= 4;
			readTag(b);
		} catch(Exception e) {
			Logger.exception("DfSessionEndAck", e.getMessage(), e);
		}
	}
	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(type);
		bout.write((byte)(sessionId & 0x00FF));
		bout.write((byte)(sessionId >> 8));
		bout.write(sessionType);
		bout.write((byte)(length & 0x00FF));
		bout.write((byte)(length >> 8));
		if(reason != null) {
			bout.write((byte)(reasonTag & 0x00FF));
			bout.write((byte)(reasonTag >> 8));
			bout.write((byte)(reasonType));
			bout.write((byte)(reason));
		}
		return bout.toByteArray();
	}
	/**
	 * @return the reason
	 */
	public Byte getReason() {
		return reason;
	}
	

}
