/*
 * Parses a profile frame: a two-byte little-endian total length, then tagged entries read one
 * after another. readTag reads a two-byte tag and hands off to readPinEntry, readCashEntry or
 * readProfileEntry. Each of those stores its fields, subtracts its size from remaining and calls
 * readTag again, so parsing stops once remaining drops to zero or an unknown tag appears. toBytes
 * writes the header, then the pin entry, the cash entry and each profile entry, in that fixed
 * order whatever the input order was.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import command.CommandRegistry;

public class PlayerProfilePacket extends Packet {
	private byte pinCode;
	/**
	 * Null means no pin entry was read, and toBytes uses this to decide whether to write the pin
	 * block.
	 */
	private Byte pinInfo = null;
	private Byte cashInfo = null;
	private byte cashValue;
	/**
	 * Counts parsed profile entries. The getLast accessors index with entryCount - 1.
	 */
	private short entryCount = 0;
	private short currentTag;
	private ArrayList<Short> tags;
	private ArrayList<Byte> types1;
	private ArrayList<Byte> counters;
	private ArrayList<Byte> flags;
	private ArrayList<Integer> amounts;
	private short totalLength;
	private short cashTag;
	private short pinTag;
	private int remaining;
	

	public PlayerProfilePacket(ByteArrayInputStream b) {
		super((byte)0x84);
		
		tags = new ArrayList<Short>();
		types1 = new ArrayList<Byte>();
		counters = new ArrayList<Byte>();
		flags = new ArrayList<Byte>();
		amounts = new ArrayList<Integer>();
		totalLength = (short)(b.read() & 0x00FF | (b.read() & 0xFF) << 8);
		remaining = totalLength;
		readTag(b);
		
		Logger.info("DfPlayerProfile", "Finished DfPlayerProfile");
	}
	
	private void readProfileEntry(ByteArrayInputStream b, short tag) {
		try {
			tags.add(tag);
			types1.add((byte)b.read());
			counters.add((byte)b.read());
			flags.add((byte)b.read());
			amounts.add(CommandRegistry.readInt(b));
			entryCount++;
			// Nine counts the two tag bytes plus seven data bytes. For example, a total length of
			// 18 allows two profile entries before readTag stops.
			remaining -= 9;
			
			readTag(b);
		} catch(Exception e) {
			Logger.error("DfPlayerProfile", e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void readCashEntry(ByteArrayInputStream b, short tag) {
		try {
			cashTag = tag;
			cashValue = (byte)b.read();
			
			cashInfo = (byte)b.read();
			// A received 0xff is stored as 0, so toBytes writes 0 in its place.
			if(cashInfo == (byte)0xff) {
				cashInfo = (byte)0;
			}
			
			remaining -= 4;
			
			readTag(b);
		} catch(Exception e) {
			Logger.exception("DfPlayerProfile", e.getMessage(), e);
		}
	}
	
	private void readTag(ByteArrayInputStream b) {
		if(remaining <= 0)
			return;
		
		try {
			
			int tagValue = b.read() & 0x00FF | (b.read() & 0xFF) << 8;
			currentTag = (short)tagValue;
			// An unknown tag consumes its two bytes and returns without recursing, which ends
			// parsing even while remaining is still positive.
			if(currentTag == 0x101) {
				readPinEntry(b, (short)tagValue);
			} else if(currentTag == 0x102) {
				readCashEntry(b, (short)tagValue);
			} else if(currentTag == 0x204) {				
				readProfileEntry(b, (short)tagValue);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Logger.exception("DfPlayerProfile", e.getMessage(), e);
		}
	}

	private void readPinEntry(ByteArrayInputStream b, short tag) {
		try {
			pinTag = tag;
			pinCode = (byte)b.read();
			pinInfo = (byte)b.read();
			
			if(pinInfo == (byte)0xff) {
				pinInfo = (byte)0;
			}
			
			
			remaining -= 4;
			
			readTag(b);
		} catch(Exception e) {
			Logger.error("DfPlayerProfile", e.getMessage());
		}
	}
	
	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bout.write(type);
		bout.write((byte)(totalLength & 0x00FF));
		bout.write((byte)(totalLength >> 8));
		
		if(pinInfo != null) {
			bout.write((byte)(pinTag & 0x00FF));
			bout.write((byte)(pinTag >> 8));
			bout.write((byte)(pinCode));
			bout.write((byte)(pinInfo));
		}
		
		if(cashInfo != null) {
			bout.write((byte)(cashTag & 0x00FF));
			bout.write((byte)(cashTag >> 8));
			bout.write((byte)(cashValue));
			bout.write((byte)(cashInfo));
		}
		
		// entryCount rises only after all five lists have been appended, so index i is valid in
		// each list.
		for(int i = 0; i < entryCount; i++) {
			if(amounts.get(i) == null || flags.get(i) == null || counters.get(i) == null)
				continue;
			
			bout.write((byte)(tags.get(i) & 0x00FF));
			bout.write((byte)(tags.get(i) >> 8));
			bout.write((byte)(types1.get(i)));
			bout.write((byte)(counters.get(i)));
			bout.write((byte)(flags.get(i)));
			bout.write((byte)(amounts.get(i) & 0x000000FF));
			bout.write((byte)(amounts.get(i) >> 8));
			bout.write((byte)(amounts.get(i) >> 16));
			bout.write((byte)(amounts.get(i) >> 24));
		}
		
		
		
		return bout.toByteArray();
	}
	
	/**
	 * Throws IndexOutOfBoundsException when no profile entry was parsed, since entryCount - 1 is
	 * then -1.
	 */
	public Byte getLastFlag() {
		return flags.get(entryCount-1);
	}
	

	public Integer getLastAmount() {
		return amounts.get(entryCount-1);
	}
	
	public Byte getLastCounter() {
		return counters.get(entryCount-1);
	}

	/**
	 * @return the cashInfo
	 */
	public Byte getCashInfo() {
		return cashInfo;
	}

	/**
	 * @return the pinInfo
	 */
	public Byte getPinInfo() {
		return pinInfo;
	}
}
