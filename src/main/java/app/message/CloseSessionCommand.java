package app.message;

import java.io.ByteArrayOutputStream;

public class CloseSessionCommand extends Command {
	private final String messageName = "OutMessageEndSession";

	public CloseSessionCommand() {
		super((byte) 0x18);

		/* Send End Session Message */
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Payload is the subtype alone; unlike EndSessionCommand, no session id is sent.
		this.length = 0x01;
		stream.write(this.subType);
		setPayload(stream.toByteArray());
	}
}
