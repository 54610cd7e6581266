/*
 * Builds the keep-alive command with the end-session layout: subtype 0x17, then the shared session
 * id, high byte first.
 */
package app.message;

import java.io.ByteArrayOutputStream;

public class KeepAliveCommand extends Command {
	private final String messageName = "OutMessageKeepAlive";

	public KeepAliveCommand() {
		super((byte) 0x17);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		this.length = 0x03;
		stream.write(this.subType);
		stream.write(Packet.sessionId >> 8);
		stream.write(Packet.sessionId & 0x00ff);
		setPayload(stream.toByteArray());
	}
}
