/*
 * Builds outgoing command frames. fromCode maps a one-byte code to a subclass whose constructor
 * sets length and then payload. toBytes wraps that payload in a frame with markers, the shared
 * sequence, version, type, length and CRC. It encrypts the frame when encryption is on and the
 * connection is ready, and byte-stuffs the result either way.
 */
package app.message;

import android.util.Pair;

import ble.cardreader.BleCardConnection;
import cards.CardParser;
import cards.DigitalCard;
import conn.state.ConnState;
import conn.state.TransferContext;
import crypto.CryptoEngine;
import devicetools.ConnectionSettings;
import devicetools.StringUtils;
import command.CommandRegistry;

import java.io.ByteArrayOutputStream;

public class Command extends Packet {

	protected byte subType;
	private byte[] payload;

	/**
	 * Commands built with only a subtype get frame type 0x01.
	 */
	protected Command(byte subType) {
		this((byte) 0x01, subType);
	}
	
	
	/**
	 * Parses card bytes from the security setting, or an empty array when there is no setting.
	 * Code 0x41 picks the first card of the parsed pair, and any other code picks the second.
	 */
	private static DigitalCard parseDigitalCard(byte pacs) {
		byte[] ca = new byte[0];
		if (ConnectionSettings.getSecuritySetting() != null) {
			ca = ConnectionSettings.getSecuritySetting().getDigitalCardBytes();
		}
		
		new StringBuilder().append("Digital Card as Bytes ").append(StringUtils.toHexString(ca));
		
		Pair<DigitalCard, DigitalCard> cards = CardParser.parse(ca);
				
		return pacs == 0x41 ? cards.first : cards.second;
	}

	/**
	 * Returns null for unlisted codes. Code 0x13 reads the static TransferContext, so that must be
	 * filled before this call.
	 */
	public static Command fromCode(byte code) {
		Command mc = null;
		
		switch (code) {
		case 0x10:
			mc = new VersionCommand();
			break;
		case 0x11:
			mc = new StartSessionCommand();
			break;
		case 0x12:
			mc = new EndSessionCommand();
			break;
		case 0x13:
			mc = new TransferFundsCommand(TransferContext.sourceId, TransferContext.targetId, TransferContext.kind,TransferContext.amount, TransferContext.currency);
			break;
		case 0x15:
			mc = new InitKeyExchangeCommand();
			break;
		case 0x16:
			mc = new KeyExchangeCommand();
			break;
		case 0x17:
			mc = new KeepAliveCommand();
			break;
		case 0x18:
			mc = new GetBalanceCommand();
			break;
		case 0x19:
			mc = new ValidateKeyCommand();
			break;
		case 0x43:
			mc = new KeysSignatureCommand();
			break;
		case 0x44:
			mc = new MaxCreditLimitCommand();
			break;
		case 0x41:
		case 0x42:
			mc = parseDigitalCard(code);
			break;
			
		}

		return mc;
	}

	/**
	 * Header fields go out low byte first. The CRC, seeded with 0xffff, covers every byte after
	 * the start marker up to the end of the payload.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream bc = new ByteArrayOutputStream();
		ByteArrayOutputStream commandStream = new ByteArrayOutputStream();

		commandStream.write(startMarker);
		commandStream.write((byte) (sequence & 0x00ff));
		commandStream.write((byte) (sequence >> 8));

		commandStream.write(version);
		commandStream.write(type);
		commandStream.write(length & 0x00ff);
		commandStream.write(length >> 8);

		for (byte b : payload) {
			commandStream.write(b);
		}

		bc.write(commandStream.toByteArray(), 1, commandStream.toByteArray().length - 1);

		int crc = CommandRegistry.computeCrc(0xffff, bc.toByteArray(), (short) 0,
				(short) bc.toByteArray().length);

		commandStream.write(crc & 0x00ff); // crc low byte
		commandStream.write(crc >> 8); // crc high byte
		commandStream.write(endMarker);

		// if encryption is enabled and the connection is ready, encrypt the body
		if (BleCardConnection.encryptionEnabled && ConnState.isReady()) {
			byte[] encryptedMessage = CryptoEngine.getInstance().encrypt(
					commandStream.toByteArray());// encrypt the entire message
			return CommandRegistry.stuffBytes(encryptedMessage);
		}

		return CommandRegistry.stuffBytes(commandStream.toByteArray());
	}

	/**
	 * Copies exactly length bytes, so length must be set first. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and extra bytes are dropped.
	 */
	protected void setPayload(byte[] payload) {
		byte[] payloadCopyBuffer = new byte[length];
		for (int i = 0; i < length; i++) {
			payloadCopyBuffer[i] = payload[i];
		}
		this.payload = payloadCopyBuffer;
	}

	protected Command(byte type, byte subtype) {
		this.startMarker = 0x7e;
		this.version = 0x02;
		this.subType = subtype;
		this.type = type;
		this.endMarker = 0x7f;
	}

	public byte[] getPayload() {
		return this.payload;
	}

}
