package app.message;

import crypto.CryptoEngine;
import devicetools.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class KeyExchangeCommand extends Command {
	private final String messageName = "OutMessageClientKeyExchange";

	/**
	 * This class represents the key exchange message with the client public key
	 */
	public KeyExchangeCommand() {
		super((byte) 0x16);
		// write client public key
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		byte[] publicKey = CryptoEngine.getInstance().getPublicKey();
		
		new StringBuilder().append("Device Public Key = ").append(StringUtils.toHexString(publicKey));
		// Payload is subtype, key length, key. For example, a 65-byte key gives length 67. Both
		// values pass through byte casts, so length stays positive only for keys up to 125 bytes.
		byte byteLength = (byte) publicKey.length;

		this.length = (byte) (byteLength + 2);
		outputStream.write(this.subType);
		outputStream.write(byteLength); // length of the public key

		try {
			outputStream.write(publicKey);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setPayload(outputStream.toByteArray());
	}
}
