/*
 * Builds the version command from the refreshed VersionInfo cache. The payload is the subtype
 * followed by the minimum and maximum supported protocol versions, each written as a length byte
 * and its bytes.
 */
package app.message;

import devicetools.ConnectionSettings;
import devicetools.StringUtils;
import logging.Logger;
import config.VersionInfo;

import java.io.ByteArrayOutputStream;

public class VersionCommand extends Command {

	public VersionCommand() {
		super((byte) 0x10);

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(this.subType);

			VersionInfo verInfo = ConnectionSettings.getCache();
			verInfo.refresh();

			// Write min protocol version
			byte[] minProtocolBytes = verInfo.getMinProtocolVersion().getBytes();
			stream.write((byte) minProtocolBytes.length);
			stream.write(minProtocolBytes);
			new StringBuilder().append("Wrote client min supported protocol version: ")
					.append(StringUtils.toHexString(minProtocolBytes));

			// Write max protocol version
			byte[] maxProtocolBytes = verInfo.getMaxProtocolVersion().getBytes();
			stream.write((byte) maxProtocolBytes.length);
			stream.write(maxProtocolBytes);
			new StringBuilder().append("Wrote client max supported protocol version: ")
					.append(StringUtils.toHexString(maxProtocolBytes));

			byte[] versionsBytes = stream.toByteArray();
			// Example: versions 1.0 and 2.1 give a payload of 0x10, 3, '1', '.', '0', 3, '2', '.',
			// '1', so length is 9.
			this.length = (byte) versionsBytes.length;
			setPayload(versionsBytes);
		} catch (Exception e) {
			Logger.errorWithCause("GetVersion", e.getMessage(), e);
		}
	}
}
