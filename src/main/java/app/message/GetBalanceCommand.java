/*
 * Builds the get-balance command, whose one-byte payload is just the subtype 0x18, hence length 1.
 */
package app.message;

import java.io.ByteArrayOutputStream;

public class GetBalanceCommand extends Command {
	private final String messageName = "OutMessageGetBalance";

	public GetBalanceCommand() {
		super((byte) 0x18);

		/* Send Get Balance Message */
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		this.length = 0x01;
		stream.write(this.subType);
		setPayload(stream.toByteArray());
	}
}
