/*
 * Builds the key-validation command: 64 fresh random bytes are encrypted with the certificate from
 * the security setting. The payload carries the subtype, four fixed bytes, a combined length byte,
 * the random bytes, and their encrypted form.
 */
package app.message;

import crypto.CryptoEngine;
import devicetools.ConnectionSettings;
import devicetools.StringUtils;
import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

public class ValidateKeyCommand extends Command {

	public ValidateKeyCommand() {
		super((byte) 0x19);

		try {
			Logger.debug("OutMessageValidateKey", "OutMessageValidateKey constructor");

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			byte[] fixedData = new byte[64];
			new SecureRandom().nextBytes(fixedData);

			byte[] certificate = ConnectionSettings.getSecuritySetting().getCertificate();

			byte[] encryptedFixedData = CryptoEngine.getInstance().encryptWithCertificate(certificate,
					fixedData);

			int fixedAndEncryptedFieldsLength = fixedData.length
					+ encryptedFixedData.length;

			byte fixedAndEncryptedFieldsLengthAsByte = (byte) fixedAndEncryptedFieldsLength;

			stream.write(this.subType);
			stream.write(0x83);
			stream.write(0);
			stream.write(0x05);

			stream.write(0x02);
			stream.write(fixedAndEncryptedFieldsLengthAsByte);
			stream.write(fixedData);
			stream.write(encryptedFixedData);

			// Length is read from the stream, so it is 70 plus the ciphertext size: six leading
			// bytes plus the 64 random bytes.
			this.length = (short) stream.size();

			setPayload(stream.toByteArray());

			Logger.debug("OutMessageValidateKey", "OutMessageValidateKey message sent: " + StringUtils.toHexString(stream.toByteArray()));
		} catch (Exception e) {
			Logger.error("OutMessageValidateKey", e.getMessage());
			e.getMessage();
		}
	}
}
