/*
 * Reads two length-prefixed version strings, minimum then maximum, decodes each as UTF-8 through
 * StringUtils, logs them and stores them in the shared VersionInfo cache from ConnectionSettings.
 * toBytes writes back the type and both length-prefixed byte arrays in the same order.
 */
package app.frame;

import devicetools.StringUtils;
import logging.Logger;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import config.VersionInfo;
import devicetools.ConnectionSettings;

public class VersionInfoPacket extends Packet {
	
	private byte minVersionLength;
	private byte[] minVersion;
	private byte maxVersionLength;
	private byte[] maxVersion;
	private String minVersionText;
	private String maxVersionText;

	public VersionInfoPacket(ByteArrayInputStream b) {
		super((byte)0x80);
		minVersionLength = (byte)b.read();
		// A length byte of 128 or more becomes negative as a signed byte and is clamped to 0, so
		// that field reads no bytes and ByteBuffer.allocate never gets a negative size.
		if(minVersionLength < 0)
			minVersionLength = 0;
		ByteBuffer minVersionBuffer = ByteBuffer.allocate(minVersionLength);
		for(int i = 0; i < minVersionLength; i++)
			minVersionBuffer.put((byte)b.read());
		minVersion = minVersionBuffer.array();
		minVersionText = StringUtils.toUtf8String(minVersion);
		Logger.info("VersionInfoResponse", "Server Min Protocol Version: " + minVersionText);
		maxVersionLength = (byte)b.read();
		if(maxVersionLength < 0)
			maxVersionLength = 0;
		ByteBuffer maxVersionBuffer = ByteBuffer.allocate(maxVersionLength);
		for(int i = 0; i < maxVersionLength; i++)
			maxVersionBuffer.put((byte)b.read());
		maxVersion = maxVersionBuffer.array();
		maxVersionText = StringUtils.toUtf8String(maxVersion);
		Logger.info("VersionInfoResponse", "Server Max Protocol Version: " + maxVersionText);

		VersionInfo vi = ConnectionSettings.getCache();
		vi.setMinProtocolVersion(minVersionText);
		vi.setMaxProtocolVersion(maxVersionText);
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(256);
		buf.put(type);
		buf.put(minVersionLength);
		buf.put(minVersion);
		buf.put(maxVersionLength);
		buf.put(maxVersion);
		return Arrays.copyOfRange(buf.array(), 0, buf.position());
	}
}
