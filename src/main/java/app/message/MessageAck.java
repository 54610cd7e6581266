package app.message;

import ble.cardreader.BleCardConnection;
import command.CommandDefinitions;
import conn.state.ConnState;
import crypto.CryptoEngine;
import logging.Logger;
import command.CommandRegistry;

import java.io.ByteArrayOutputStream;

/**
 * Acknowledgement frame of type 0x81 with length 0 and no payload.
 */
public class MessageAck extends Packet {
	private final String messageName = "OutMessageAck";

	public MessageAck() {
		this.startMarker = 0x7e;
		this.version = 0x02;
		this.type = (byte) 0x81;
		this.length = 0x0000;
		this.endMarker = 0x7f;
	
	}
	/**
	 * Constructs the acknowledgement frame for the given response sequence.
	 * 
	 * @param responseSequence sequence number of the acknowledged message
	 * @return the framed acknowledgement
	 */
	public byte[] buildAck(short responseSequence) {

		// Uses the caller's sequence, not Packet.sequence, so building an ack never reads or
		// advances the shared counter.
		ByteArrayOutputStream bc = new ByteArrayOutputStream();
		ByteArrayOutputStream commandStream = new ByteArrayOutputStream();

		commandStream.write(this.startMarker); // start marker
		commandStream.write(responseSequence & 0x00ff); // sequence number low byte
		// `>>` binds tighter than `&`, so this emits the high byte.
		commandStream.write(responseSequence >> 8 & 0x00ff); // sequence number high byte

		commandStream.write(this.version);
		commandStream.write(this.type);
		commandStream.write(this.length & 0x00ff); // length low byte
		commandStream.write(this.length >> 8); // length high byte

		// Excluding the start marker leaves six bytes for the CRC: sequence, version, type and
		// length.
		bc.write(commandStream.toByteArray(), 1, commandStream.toByteArray().length - 1); // excludes the start marker

		int crc = CommandRegistry.computeCrc(0xffff, bc.toByteArray(), (short) 0,
				(short) bc.toByteArray().length);

		commandStream.write(crc & 0x00ff); // crc low byte
		commandStream.write(crc >> 8); // crc high byte
		commandStream.write(this.endMarker);

		// if encryption is enabled and the connection is ready, encrypt the body
		if (BleCardConnection.encryptionEnabled && ConnState.isReady()) {
			Logger.debug("OutMessageAck", "Sending encrypted ack. Message type: "+CommandDefinitions.describeMessageType(this.type));
			byte[] encryptedMessage = CryptoEngine.getInstance().encrypt(
					commandStream.toByteArray());// encrypt the entire message
			return CommandRegistry.stuffBytes(encryptedMessage);
		}

		return CommandRegistry.stuffBytes(commandStream.toByteArray());
	}
}
