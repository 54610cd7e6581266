package app.message;

import java.io.ByteArrayOutputStream;

public class InitKeyExchangeCommand extends Command {
	private final String messageName = "OutMessageInitKeyExchange";

	/**
	 * This class represents the message that starts the key exchange
	 */
	public InitKeyExchangeCommand() {
		super((byte) 0x15);
		/* Send Init Key Exchange Message */
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Payload is the subtype alone; the public key is carried by KeyExchangeCommand.
		this.length = 0x01;
		stream.write(this.subType);
		setPayload(stream.toByteArray());
	}
}
