/*
 * Builds the end-session command, a three-byte payload of the subtype followed by the shared
 * session id, high byte first.
 */
package app.message;

import java.io.ByteArrayOutputStream;

public class EndSessionCommand extends Command {
	private final String messageName = "OutMessageEndSession";

	public EndSessionCommand() {
		super((byte) 0x12);

		/* Send End Session Message */
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		this.length = 0x03;
		stream.write(this.subType);
		stream.write(Packet.sessionId >> 8);
		stream.write(Packet.sessionId & 0x00ff);
		setPayload(stream.toByteArray());
	}
}
