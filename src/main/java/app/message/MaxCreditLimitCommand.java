/*
 * Builds the max-credit-limit request, whose payload holds only subtype 0x44, hence length 1.
 */
package app.message;

import java.io.ByteArrayOutputStream;

public class MaxCreditLimitCommand extends Command {
	private final String messageName = "OutMessageGetMaxCreditTransferLimit";

	public MaxCreditLimitCommand() {
		super((byte) 0x44);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		this.length = 0x01;
		stream.write(this.subType);
		setPayload(stream.toByteArray());
	}

}
