/*
 * Builds the keys-signature command from the signature held by CryptoEngine. The payload is the
 * subtype, a two-byte length from ByteEncoder.encodeShort, then the signature bytes.
 */
package app.message;

import crypto.CryptoEngine;
import devicetools.ByteEncoder;
import devicetools.StringUtils;
import logging.Logger;

import java.io.ByteArrayOutputStream;

public class KeysSignatureCommand extends Command {

	public KeysSignatureCommand() {
		super((byte) 0x43);

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(this.subType);

			byte[] keysSignature = CryptoEngine.getInstance().getKeysSignature();

			short length = (short) keysSignature.length;

			new StringBuilder().append("Keys length as bytes : (").append(length).append(") ").append(StringUtils.toHexString(ByteEncoder.encodeShort(length)));

			out.write(ByteEncoder.encodeShort(length));
			out.write(keysSignature);

			byte[] payload = out.toByteArray();

			new StringBuilder().append("Sending OutMessageEncryptedKeysSignature: ").append(StringUtils.toHexString(payload));

			// Length comes from the finished payload, which is 3 plus the signature size, so
			// setPayload copies all of it.
			this.length = (short) payload.length;

			setPayload(payload);
		} catch (Exception e) {
			Logger.error("EncryptedKeysSignature",
					"Error writing keys signature");
		}

	}
}
