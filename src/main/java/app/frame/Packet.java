/*
 * Base frame holding the one-byte type, which the subclasses here write first in toBytes.
 */
package app.frame;

public abstract class Packet {
    byte type;

	public Packet(byte type) {
		this.type = type;
	}

	public abstract byte[] toBytes();
	/**
	 * @return the type
	 */
	public byte getType() {
		return type;
	}

}
