/*
 * Holds the frame header fields. sequence and sessionId are static, so one counter and one session
 * id serve every packet.
 */
package app.message;

import java.util.Random;

public class Packet {
	protected static short sequence = 1;	
	
	protected static short sessionId = 0;
	protected byte version;
	protected byte type;
	protected short length;
	protected byte startMarker;
	protected byte endMarker;

	/**
	 * Wraps before incrementing: from 32767 it becomes 1 and then 2.
	 */
	public static void incrementSequence() {
		if (sequence >= 32767) {
			sequence = 1;
		}
		sequence++;
	}

	public static void resetSequence() {
		sequence = (short) (new Random().nextInt(32767));
	}

	public static short getSequence() {
		return sequence;
	}
}
