/*
 * Builds the funds-transfer command from an optional description block and a fixed header block
 * carrying source, target, kind and a four-byte amount. These are preceded by the subtype, a
 * static transfer sequence, and the blocks' total length. Each constructed instance advances the
 * shared transfer sequence.
 */
package app.message;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TransferFundsCommand extends Command {
	public TransferFundsCommand(byte source, byte target, byte kind, int amount, String description) {
		super((byte) 0x13);

		this.sourceId = source;
		this.targetId = target;
		this.channel = kind;
		this.amount = amount;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		// Returns null for a null or empty description, which leaves it out of both the length and
		// the payload.
		ByteArrayOutputStream descriptionBlock = buildNameBlock(description);
		
		ByteArrayOutputStream headerBlock = buildHeaderBlock();

		this.payloadLength = (short) ((short) headerBlock.toByteArray().length);

		if (descriptionBlock != null && descriptionBlock.size() != 0) {
			this.payloadLength += (short) descriptionBlock.toByteArray().length;
		}
		// Five covers the subtype, two sequence bytes and two length bytes. Example: the
		// description Rent gives a 7-byte block and the header 10 bytes, so payloadLength is 17
		// and length is 22.
		this.length = (short) (5 + payloadLength);

		stream.write(this.subType);

		/* Transfer Sequence */
		stream.write(this.transferSequence >> 8);
		stream.write(this.transferSequence & 0x00ff);

		// The transfer sequence goes high byte first, but payloadLength goes low byte first.
		stream.write(this.payloadLength & 0x00ff);
		stream.write(this.payloadLength >> 8);
		
		try {
			if (descriptionBlock != null) descriptionBlock.writeTo(stream);
			headerBlock.writeTo(stream);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error("OutTranfserFunds", e.getMessage());
		}

		setPayload(stream.toByteArray());
		// transferSequence is shared by all transfers, so each transfer carries a new number.
		incrementTransferSequence();
	}

	private ByteArrayOutputStream buildHeaderBlock() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write(0x03);
		stream.write(0x02);
		stream.write(0x07);

		stream.write(this.sourceId);
		stream.write(this.targetId);
		stream.write(this.channel);

		// Amount is written low byte first; 1000 (0x3E8) becomes E8 03 00 00.
		stream.write((byte) this.amount & 0x00ff);
		stream.write((byte) (this.amount >> 8));
		stream.write((byte) (this.amount >> 16));
		stream.write((byte) (this.amount >> 24));

		return stream;
	}

	private ByteArrayOutputStream buildNameBlock(String payload) {
		if (payload == null || payload.length() == 0) return null;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		byte recordLength = (byte) payload.length();
		stream.write(0x01);
		stream.write(0x02);
		stream.write(recordLength);

		for (int i = 0; i < recordLength; i++) {
			stream.write(payload.charAt(i));
		}

		return stream;
	}

	private final short minorCode = 0x0203;
	private final short majorCode = 0x0201;
	private final byte flags = 7;
	private byte sourceId;
	private byte targetId;
	private byte channel;
	private int amount;
	private final String messageName = "OutTranfserFunds";
	private static short transferSequence = 1;

	private short payloadLength;

	/**
	 * At Short.MAX_VALUE it resets to 0 before incrementing, so the next value is 1.
	 */
	public void incrementTransferSequence() {
		if (this.transferSequence >= Short.MAX_VALUE) {
			this.transferSequence = 0;
		}
		this.transferSequence++;
	}
}
