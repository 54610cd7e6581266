/*
 * Builds the start-session command from the card number in CardRegistry, using an empty number
 * when none is set. The payload is the subtype, a length byte, and one byte per character.
 */
package app.message;

import logging.Logger;
import card.CardRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StartSessionCommand extends Command {
	private final String messageName = "OutMessageStartSession";

	public StartSessionCommand() {
		super((byte) 0x11);

		/* Send Session Request */
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String cardNumber = "";
		if (CardRegistry.getInstance().getCardNumber() != null) {
			cardNumber = CardRegistry.getInstance().getCardNumber();
		}

		// encodeCardNumber reads this field, so it must be set before that call.
		cardNumberLength = ((byte) cardNumber.length());

		cardNumberBytes = encodeCardNumber(cardNumber);
		// Example: card number 1234567890 gives length 12 and a payload of 0x11, 10, then the ten
		// digit bytes; the log shows ****7890.
		this.length = (byte) (cardNumber.length() + 2);
		stream.write(this.subType);
		stream.write(cardNumberLength); // length of card number
		try {
			stream.write(cardNumberBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setPayload(stream.toByteArray());
		// only the last four digits of the card number are logged
		String maskedCardNumber = cardNumber.length() > 4
				? "****" + cardNumber.substring(cardNumber.length() - 4)
				: "****";
		Logger.debug("OutMessageStartSession", "Sending Session Start Command with card number: " + maskedCardNumber);
	}

	/**
	 * Keeps only the low eight bits of each char, which matches the character for ASCII digits.
	 */
	private byte[] encodeCardNumber(String cardNumber) {
		cardNumberBytes = new byte[cardNumberLength];
		for (int ix = 0; ix < cardNumberLength; ++ix) {
			cardNumberBytes[ix] = (byte) cardNumber.charAt(ix);
		}
		return cardNumberBytes;
	}

	private byte cardNumberLength;
	private byte[] cardNumberBytes;
}
