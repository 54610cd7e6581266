/*
 * Turns response frames from a BLE card-reader link into state changes and notifications.
 * parseFrame reads the leading command byte from a stream and passes the rest of the stream to the
 * packet class for that byte, or returns null for a byte it does not know. dispatch takes a
 * Message, chooses a branch by its type byte, casts the body to the same packet class parseFrame
 * maps that byte to, and applies the result. Results go to the BleCardConnection (balance,
 * max-credit, transfer, player-profile and session-ending state, request flags, error reports), to
 * shared singletons (CardRegistry, CryptoEngine, EgmStatusObservable), to the static holders
 * KeepAliveState, TransferContext and ConnState, or out through the balance, max-credit and
 * transfer callbacks. A body that cannot be read is caught inside its own branch and printed,
 * logged or both; some branches also reset their state to IDLE or report an error before
 * returning.
 */
package app.frame;

import callback.BalanceCallbacks;
import callback.MaxCreditCallbacks;
import callback.TransferCallbacks;
import card.CardRegistry;
import command.CommandDefinitions;
import common.BalanceState;
import logging.Logger;
import common.MaxCreditLimitState;
import common.PlayerProfileState;
import common.TransferState;
import ble.cardreader.BleCardConnection;
import crypto.CryptoEngine;
import events.ErrorEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import protocol.Message;
import model.BalanceEntry;
import model.TransferEntry;
import app.observable.EgmStatusObservable;
import conn.state.ConnState;
import conn.state.KeepAliveState;
import conn.state.TransferContext;

/**
 * Holds only static methods and no fields, so every effect of a frame lands on the connection
 * passed in or on shared singletons and static holders, never on this class.
 */
public class DataFrameUtil {

    /**
     * Each type is compared with a byte cast such as (byte) 0x81, because Java bytes are signed:
     * 0x81 is stored as -127, so comparing with the int 0x81 would never match. A type that no
     * branch matches is dropped with no effect, and that includes 0x80, which parseFrame still
     * builds as VersionInfoPacket. Each branch casts the body to its own packet class. A body of
     * any other class throws ClassCastException, which that branch catches.
     */
    public static void dispatch(Message dataFrame, BleCardConnection connection) {
        if (dataFrame.getType() == (byte) 0x81) {  //Start Session
            handleSessionStart(dataFrame, connection);
        } else if (dataFrame.getType() == (byte) 0x82) {  //End Session
            Logger.info("UtilDataFrame", "Getting EndSessionAck");
            // The request flags are cleared before the body is read, so they are cleared even when
            // the reason below cannot be read.
            connection.getActiveState().setRequestFlags(false);

            try {
                // getReason returns a boxed Byte. When it is null, no session-ending reason is set
                // and the connection keeps whatever reason it already held.
                if (((SessionEndAckPacket) dataFrame.getBody()).getReason() != null) {
                    Byte sessionEndingReason = ((SessionEndAckPacket) dataFrame.getBody()).getReason();
                    Logger.info("UtilDataFrame", "Session Ending Reason : " + sessionEndingReason);
                    switch (sessionEndingReason) {
                        case 0x01:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTINITIATEDFROMIVIEW);
                            break;
                        case 0x02:
                            // Reason 0x02 depends on connection.inSession. With inSession true it
                            // maps to device-not-in-range, and with it false it maps to a
                            // disconnect started from the mobile side.
                            if (connection.inSession) {
                                connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONDISCONNECTEDDUETODEVICENOTINRANGE);
                            } else {
                                connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTINITIATEDFROMMOBILE);
                            }
                            break;
                        case 0x03:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTEDDUETOINACTIVITY);
                            break;
                        case 0x04:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTEDDUETONOFUNDSONEGM);
                            break;
                        case 0x05:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTEDDUETOPHYSICALCARDIN);
                            break;
                        case 0x06:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONENDEDBYEMPLOYEE);
                            break;
                        case 0x07:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONDISCONNECTEDDUETOSERVERCOMMDOWN);
                            break;
                        // Any reason byte other than 0x01 to 0x07, such as 0x08 or a negative
                        // byte, sets UNKNOWN.
                        default:
                            connection.setSessionEndingReason(CommandDefinitions.DisconnectReason.UNKNOWN);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataFrame.getType() == (byte) 0x87) { //keep alive Ack
            Logger.info("UtilDataFrame", "Getting keep alive info");
            // The status returned by getStatus is not used. The call only confirms that the body
            // is a KeepAliveAckPacket, and if it is not, the error is printed and logged.
            try {
                ((KeepAliveAckPacket) dataFrame.getBody()).getStatus();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("UtilDataFrame", e.toString());
                return;
            }
        } else if (dataFrame.getType() == (byte) 0x84) { //Player Profile Info

            // The player-profile fields are read in separate steps, so one missing field does not
            // block the others.
            handlePlayerProfile(dataFrame, connection);

        } else if (dataFrame.getType() == (byte) 0x88) { //Balance Response
            // The empty list is only a placeholder. A read failure returns before it is used, so
            // callbacks only ever get the list from the packet.
            List<BalanceEntry> balances = new LinkedList<BalanceEntry>();
            try {
                balances = ((BalanceListPacket) dataFrame.getBody()).balances;
                Logger.info("UtilDataFrame", "balances : " + balances);
            } catch (Exception e) {
                // On a read failure the balance state goes back to IDLE and an error is reported
                // through the connection. The method then returns, so KeepAliveState is not
                // re-enabled and BalanceCallbacks is not called.
                e.printStackTrace();
                connection.setBalanceState(BalanceState.IDLE);
                connection.reportBalanceError(new ErrorEvent<>(ErrorEvent.MessageType.UNKNOWN, "Balance request timed out."));
                Logger.error("UtilDataFrame", e.toString());
                return;
            }

            // Keep-alive is re-enabled first, then the state becomes RECEIVED, and only then do
            // callbacks run. The list is copied into an array of the same size, so 2 entries give
            // an array of length 2 and an empty list still gives RECEIVED with an empty array. The
            // null second argument means no error.
            KeepAliveState.enableKeepAlive();
            connection.setBalanceState(BalanceState.RECEIVED);
            BalanceCallbacks.dispatch(balances.toArray(new BalanceEntry[balances.size()]), null);
        } else if (dataFrame.getType() == (byte) 0x89) { //Max Credit Transfer Response
            try {
                // The limit is read and logged before the status is checked, so it appears in the
                // log even when the status later rejects it.
                long maxCreditLimit = ((MaxCreditTransferAckPacket) dataFrame.getBody()).getMaxCreditLimit();
                Logger.info("UtilDataFrame", "maxCreditLimit : " + maxCreditLimit);
                byte maxCreditLimitStatus = ((MaxCreditTransferAckPacket) dataFrame.getBody()).getHasLimit();
                Logger.info("UtilDataFrame", "maxCreditLimit Status: " + maxCreditLimitStatus );
                // Status 0 passes the limit to MaxCreditCallbacks with state RECEIVED. Status 1
                // means limits are not supported, and any other status is unknown; both of these
                // drop the limit and set state IDLE. For example, hasLimit 1 with a limit of 5000
                // reports NOTSUPPORTED, and the 5000 is only logged.
                if (maxCreditLimitStatus == 0) {
                    connection.setMaxCreditState(MaxCreditLimitState.RECEIVED);
                    MaxCreditCallbacks.dispatch(maxCreditLimit, null);
                } else if (maxCreditLimitStatus == 1) {
                    connection.setMaxCreditState(MaxCreditLimitState.IDLE);
                    connection.reportMaxCreditError(new ErrorEvent<>(ErrorEvent.MaxCreditMessageType.NOTSUPPORTED, "Max CreditTransfer Limit not supported"));
                } else {
                    connection.setMaxCreditState(MaxCreditLimitState.IDLE);
                    connection.reportMaxCreditError(new ErrorEvent<>(ErrorEvent.MaxCreditMessageType.UNKNOWN, "Get max credit transfer limit request failed due to unknown reasons"));
                }
            } catch (Exception e) {
                // A body that cannot be read produces the same UNKNOWN error and IDLE state as an
                // unexpected status byte, so listeners cannot tell the two cases apart.
                e.printStackTrace();
                connection.setMaxCreditState(MaxCreditLimitState.IDLE);
                connection.reportMaxCreditError(new ErrorEvent<>(ErrorEvent.MaxCreditMessageType.UNKNOWN, "Get max credit transfer limit request failed due to unknown reasons"));
                Logger.error("UtilDataFrame", e.toString());
                return;
            }
        } else if (dataFrame.getType() == (byte) 0x90) { //Egm Status
            handleEgmStatus(dataFrame);
        } else if (dataFrame.getType() == (byte) 0x83) { //Funds Transfer
            handleFundsTransfer(dataFrame, connection);
        } else if (dataFrame.getType() == (byte) 0x85) { //Host Key Exchange Ack
            Logger.info("UtilDataFrame", "Getting host key exchange info");
            // The empty array is never passed on. On failure the branch returns before setHostKey,
            // so the host key only changes when a key is actually read from the packet.
            byte[] key = new byte[0];
            try {
                key = ((HostKeyPacket) dataFrame.getBody()).getKey();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("UtilDataFrame", e.toString());
                return;
            }

            // The key is stored on the shared CryptoEngine instance rather than on this
            // connection.
            CryptoEngine.getInstance().setHostKey(key);

        } else if (dataFrame.getType() == (byte) 0x86) { //Key Status Ack
            Logger.info("UtilDataFrame", "Getting status key exchange info");
            // The 0 here only holds until the read. If the read fails the branch returns, so a
            // failed read never counts as status 0.
            byte status = 0;
            try {
                status = ((KeyStatusPacket) dataFrame.getBody()).getKeyStatus();
                Logger.info("UtilDataFrame", "Status: " + status);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("UtilDataFrame", e.toString());
                return;
            }
            // A nonzero key status sets the request flags and leaves the connection not ready.
            // Only status 0 calls ConnState.setReady(). For example, status 0x02 sets the flags
            // and does not call setReady.
            if (status != 0) connection.getActiveState().setRequestFlags(true);
            else {
                ConnState.setReady();
            }
        }
    }

    /**
     * Consumes exactly one byte and hands the same stream, now positioned after that byte, to the
     * packet constructor, which reads the rest. On an empty stream read() returns -1, which casts
     * to the byte 0xFF, matches no case, and gives null.
     */
    public static Packet parseFrame(ByteArrayInputStream arrayInputStream) {
        // If read throws, CommandType stays 0, which matches no case, so the method returns null.
        byte CommandType = 0;
        try {
            CommandType = (byte) arrayInputStream.read();
        } catch (Exception e) {
            Logger.error("UtilDataFrame", e.getMessage(), e);
        }
        // The case labels are cast to byte for the same signed-byte reason as in dispatch. Without
        // the cast, labels of 0x80 and above would never equal a byte value.
        switch (CommandType) {
            case (byte) 0x80:
                return new VersionInfoPacket(arrayInputStream);
            case (byte) 0x81:
                return new StartAckPacket(arrayInputStream);
            case (byte) 0x82:
                return new SessionEndAckPacket(arrayInputStream);
            case (byte) 0x83:
                return new CreditAckPacket(arrayInputStream);
            case (byte) 0x84:
                return new PlayerProfilePacket(arrayInputStream);
            case (byte) 0x85:
                return new HostKeyPacket(arrayInputStream);
            case (byte) 0x86:
                return new KeyStatusPacket(arrayInputStream);
            case (byte) 0x87:
                return new KeepAliveAckPacket(arrayInputStream);
            case (byte) 0x88:
                return new BalanceListPacket(arrayInputStream);
            case (byte) 0x89:
                return new MaxCreditTransferAckPacket(arrayInputStream);
            case (byte) 0x90:
                return new EgmStatusPacket(arrayInputStream);
            default:
                return null;
        }
    }

    /**
     * Sends every status byte in the list, in order, to the EgmStatusObservable singleton.
     * Listeners see one setState per entry, and the last entry decides the final state. For
     * example, [0x03, 0x04] gives GAMEDISABLE and then GAMEENABLE.
     */
    private static void handleEgmStatus(Message dataFrame) {
        Logger.info("UtilDataFrame", "onEgmStatusReceived");
        // This placeholder list is replaced by the packet's statuses before any use, and a failed
        // read jumps to the catch.
        List<Byte> egmStatusList = new ArrayList<>();
        try {
            egmStatusList = ((EgmStatusPacket) dataFrame.getBody()).statuses;
            Logger.info("UtilDataFrame", "egmStatusList : " + egmStatusList);
            // An empty status list still produces a single UNKNOWN state rather than no update at
            // all.
            if(egmStatusList.size() > 0){
                for (int index = 0; index < egmStatusList.size(); index++){
                    Byte egmstatus = egmStatusList.get(index);
                    Logger.info("UtilDataFrame", "Egm Status : " + egmstatus);
                    // egmstatus is a boxed Byte, so == against an int literal unboxes it. A null
                    // entry throws NullPointerException, which the catch turns into UNKNOWN. A
                    // byte outside 0x01 to 0x05 also gives UNKNOWN, but the loop keeps going
                    // through the later entries.
                    if (egmstatus == 0x01) {
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.JACKPOTHIT);
                    } else if (egmstatus == 0x02) {
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.JACKPOTRESET);
                    } else if (egmstatus == 0x03) {
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.GAMEDISABLE);
                    } else if (egmstatus == 0x04) {
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.GAMEENABLE);
                    } else if (egmstatus == 0x05) {
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.CASHOUTTOWALLET);
                    }else
                        EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.UNKNOWN);
                }
            }else
                EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.UNKNOWN);

        } catch (Exception e) {
            // A failure in any entry, or a body of another class, ends the loop with UNKNOWN as
            // the final state, even if earlier entries already set other states.
            e.printStackTrace();
            EgmStatusObservable.getInstance().setState(CommandDefinitions.EgmEventType.UNKNOWN);
            Logger.error("UtilDataFrame", e.toString());
            return;
        }
    }

    /**
     * Reads a result flag and an amount from the transfer acknowledgement. Flag 0 is the only
     * success. Every other flag becomes a typed error reported through the connection, and on
     * those paths this method does not set the transfer state or re-enable keep-alive.
     */
    private static void handleFundsTransfer(Message dataFrame, BleCardConnection connection) {
        // These defaults are never acted on. A failed read reports an error and returns before the
        // switch.
        byte status = 0;
        int balanceAmmount = 0;
        try {
            status = ((CreditAckPacket) dataFrame.getBody()).getFlag();
            balanceAmmount = ((CreditAckPacket) dataFrame.getBody()).getAmount();
        } catch (Exception e) {
            // Unlike the UNKNOWN error in the default case below, this report carries the caught
            // exception, and the method returns before the status and amount are logged.
            e.printStackTrace();
            connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.UNKNOWN, "Funds transfer failed due to unknown reasons.", e));
            Logger.error("UtilDataFrame", e.toString());
            return;
        }
        // status is a signed byte, so flags 19 and 20, anything above 21, and negative values all
        // go to the UNKNOWN default.
        switch (status) {
            case 0: //SUCCESS
                // Keep-alive resumes before the callback fires, so a balance the callback asks for
                // is not refused. The state then passes through TRANSFERRED and back to IDLE.
                KeepAliveState.enableKeepAlive();
                // The amount reaches TransferCallbacks inside a TransferEntry, together with the
                // status (always 0 here). The callback runs before either of the state changes
                // below.
                TransferCallbacks.dispatch(new TransferEntry(balanceAmmount, status), null);
                connection.setTransferState(TransferState.TRANSFERRED);
                connection.setTransferState(TransferState.IDLE);
                break;
            case 1:  //UNREGISTEREDASSETERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.UNREGISTEREDASSETERROR, "Funds transfer failed since the asset is not registered."));
                break;
            case 2: //LICENSINGERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.LICENSINGERROR, "Funds transfer failed since the wallet module is not licensed."));
                break;
            case 3: //INVALIDASSETERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.INVALIDASSETERROR, "Funds transfer failed since the asset is invalid."));
                break;
            case 4: //INSUFFICIENTFUNDSERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.INSUFFICIENTFUNDSERROR, "Funds transfer failed due to insufficient funds."));
                break;
            case 5: //TIMEOUTERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.TIMEOUTERROR, "Funds transfer failed due to a server timeout."));
                break;
            case 6: //FUNDSTRANSFERERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.FUNDSTRANSFERERROR, "Funds transfer failed. Call attendant."));
                break;
            case 7: //TRANSFERINPROGRESSERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.TRANSFERINPROGRESSERROR, "Funds transfer failed since another transfer is in progress."));
                break;
            case 8: //PINVALIDATIONERROR,
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.PINVALIDATIONERROR, "Pin validation failed."));
                break;
            case 9:          //PERTRANSACTIONLIMITEXCEEDERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.PERTRANSACTIONLIMITEXCEEDERROR, "If player exceeding Maximum Withdrawal Limit per transaction"));
                break;
            case 10:          //SINGLEANDDAILYTRANSACTIONLIMITEXCEEDERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.SINGLEANDDAILYTRANSACTIONLIMITEXCEEDERROR, "If player exceeding - Daily Maximum Withdrawal Limit per day"));
                break;
            case 11:          //DAILYTRANSACTIONLIMITEXCEEDERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.DAILYTRANSACTIONLIMITEXCEEDERROR, "If Player\u2019s current selected amount is exceeding daily limit and a new amount has to be entered."));
                break;
            case 12:          //INVALIDPINERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.INVALIDPINERROR, "Please enter valid PIN"));
                break;
            case 13:          //INVALIDPINLASTATTEMPTERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.INVALIDPINLASTATTEMPTERROR, "Last attempt to enter the valid PIN"));
                break;
            case 14:          //ACCOUNTLOCKEDERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.ACCOUNTLOCKEDERROR, "Your account got locked, please contact club booth"));
                break;
            case 15:          //ACCOUNTBANNEDERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.ACCOUNTBANNEDERROR, "Your account got banned, Please contact club booth"));
                break;
            case 16:          //PINERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.PINERROR, "Please enter valid PIN"));
                break;
            case 17:          //MISSINGPINERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.MISSINGPINERROR, "Please enter PIN to proceed"));
                break;
            case 18:          //ANOTHERPINVALIDATIONINPROGRESSERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.ANOTHERPINVALIDATIONINPROGRESSERROR, "Please enter PIN to proceed"));
                break;
            case 21:          //WALLETERROR
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.WALLETERROR, "Wallet error"));
                break;
            default: //UNKNOWN
                connection.reportTransferError(new ErrorEvent<>(ErrorEvent.TransferMessageType.UNKNOWN, "Funds transfer failed due to unknown reasons."));
        }
        // Both values are logged after the switch for success and for every error case. They are
        // not logged when the body cannot be read.
        Logger.info("UtilDataFrame", "status: " + status);
        Logger.info("UtilDataFrame", "balanceAmmount: " + balanceAmmount);
    }

    /**
     * Three independent try blocks read e-cash, PIN and last-cashout data, so a failure in one
     * does not skip the rest. Each block that succeeds overwrites the player-profile state, so the
     * last one to succeed wins. For example, if e-cash and PIN are readable but the last amount is
     * null, the state ends at PINSETTINGAVAILABLE.
     */
    private static void handlePlayerProfile(Message dataFrame, BleCardConnection connection) {
        Logger.info("UtilDataFrame", "Getting player profile info");
        byte isEcashEnabled;
        byte isPinEnabled;
        Byte fundTransferFlag;
        Byte fundTransferCounter;
        Integer fundTransferAmount;
        try {
            isEcashEnabled = ((PlayerProfilePacket) dataFrame.getBody()).getCashInfo();
            Logger.info("UtilDataFrame", "is e-cash enabled: " + isEcashEnabled);
            CardRegistry.getInstance().setEcashEnabled(isEcashEnabled);
            // The state is set only after the registry update succeeds. If getCashInfo throws, the
            // registry and the state are both left as they were.
            connection.setPlayerProfileState(PlayerProfileState.FUNDTRANSFERSETTINGAVAILABLE);
        } catch (Exception e) {
            Logger.error("UtilDataFrame", "e-cash settigns probably not available");
        }

        try {
            isPinEnabled = ((PlayerProfilePacket) dataFrame.getBody()).getPinInfo();
            Logger.info("UtilDataFrame", "isPinEnabled: " + isPinEnabled);
            // The PIN flag goes to the shared CardRegistry, the same place the e-cash flag went.
            // PINSETTINGAVAILABLE replaces any state the e-cash block set.
            CardRegistry.getInstance().setPinEnabled(isPinEnabled);
            connection.setPlayerProfileState(PlayerProfileState.PINSETTINGAVAILABLE);
        } catch (Exception e) {
            Logger.error("UtilDataFrame", "Pin  settigns probably not available");
        }

        try {
            fundTransferFlag = ((PlayerProfilePacket) dataFrame.getBody()).getLastFlag();
            fundTransferCounter = ((PlayerProfilePacket) dataFrame.getBody()).getLastCounter();
            fundTransferAmount = ((PlayerProfilePacket) dataFrame.getBody()).getLastAmount();
            // Only the amount is checked for null. The flag and counter are boxed Bytes and are
            // passed to TransferContext as they are, even when null. A null amount leaves both the
            // context and the state untouched.
            if (fundTransferAmount != null) {
                Logger.info("UtilDataFrame", "fund tag info retrieved from dataframe");
                connection.setPlayerProfileState(PlayerProfileState.LASTCASHOUTAVAILABLE);
                TransferContext.set(fundTransferFlag, fundTransferCounter, fundTransferAmount);
            }
        } catch (Exception e) {
            Logger.error("UtilDataFrame", "last cashout probably not available");
        }
    }

    /**
     * Status 0x00 only logs success. Every other status, from 0x01 to 0x14 or unrecognized,
     * reports a session error and sets the active state's request flags. For example, 0x0a reports
     * SESSIONEXISTSONANOTHERSLOTERROR and sets the flags.
     */
    private static void handleSessionStart(Message dataFrame, BleCardConnection connection) {
        Logger.info("UtilDataFrame", "Getting session start info.");
        byte status;
        try {
            status = ((StartAckPacket) dataFrame.getBody()).getSessionStatus();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("UtilDataFrame", e.toString());
            // This path uses SessionMessageType.UNKNOWN. An unknown status byte further down uses
            // SessionStartMessageType.UNKNOWN, so listeners get a different type for an unreadable
            // body than for an unrecognized status.
            connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionMessageType.UNKNOWN, "Error due to unknown cause"));
            connection.getActiveState().setRequestFlags(true);
            return;
        }
        // Labels such as 0x0E and 0x0e are the same value. Each error case pairs its report with
        // setting the request flags, and a new case should follow the same pattern.
        switch (status) {
            case 0x01:
                Logger.info("UtilDataFrame", "returned because session creation has failed");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.SESSIONCREATIONERROR, "Unable to create your session."));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x02:
                Logger.info("UtilDataFrame", "returned because of invalid card number");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.INVALIDCARDERROR, "Invalid card."));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x03:
                Logger.info("UtilDataFrame", "returned because session creation rejected by user");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.SESSIONCREATIONNOACKERROR, "Session creation failed, since you did not confirm session on iVIEW."));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x04:
                Logger.info("UtilDataFrame", "returned because Authentication fail");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.AUTHENTICATIONERROR, "Session creation failed, since iView cannot verify the signed keyData"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x05:
                Logger.info("UtilDataFrame", "returned because DigitalCard Signature fail");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.DIGITALCARDSIGNATUREFAILEDERROR, "Session creation failed, due to signed digital card validation error"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x06:
                Logger.info("UtilDataFrame", "returned because encrypted keys validation error");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.ENCRYPTEDKEYSSIGNATUREFAILEDERROR, "Session creation failed, due to encrypted keys validation error"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x07:
                Logger.info("UtilDataFrame", "returned because digital card expiry");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.DIGITALCARDEXPIREDERROR, "Session creation failed, due to digital card expiry"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x08:
                Logger.info("UtilDataFrame", "returned because unavailability digital card");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.DIGITALCARDNOTRECEIVEDERROR, "Session creation failed, due to unavailability digital card"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x09:
                Logger.info("UtilDataFrame", "returned because account number mismatch");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.ACCOUNTNUMBERNOTMATCHEDERROR, "Session creation failed, due to account number mismatch"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0a:
                Logger.info("UtilDataFrame", "returned because Session exists on another slot");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.SESSIONEXISTSONANOTHERSLOTERROR, "Session exists on another slot"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0b:
                Logger.info("UtilDataFrame", "returned because Carded session exists on slot");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.CARDEDSESSIONEXISTSONSLOTERROR, "Carded session exists on slot"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0c:
                Logger.info("UtilDataFrame", "returned because Mobile session exists on slot");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.MOBILESESSIONEXISTSONSLOTERROR, "Mobile session exists on slot"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0d:
                Logger.info("UtilDataFrame", "returned because Alternate account session exists on slot");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.AANSESSIONEXISTSONSLOTERROR, "Alternate account session exists on slot"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0E:
                Logger.info("UtilDataFrame", "returned because QR session exists on slot");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.QRSESSIONEXISTSONSLOTERROR, "QR session exists on slot"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x0F:
                Logger.info("UtilDataFrame", "returned because Session creation rejected by server");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.SESSIONCREATIONREJECTEDBYSERVERERROR, "Session creation rejected by server"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x10:
                Logger.info("UtilDataFrame", "returned because Previous Session communication down");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.SERVERCOMMDOWNERROR, "Session communication down"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x11:
                Logger.info("UtilDataFrame", "returned because Previous player session locked");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.PREVIOUSPLAYERSESSIONLOCKEDERROR, "Previous player session locked"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x12:
                Logger.info("UtilDataFrame", "returned because Invalid MobileID");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.INVALIDMOBILEIDERROR, "Invalid MobileID"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x13:
                Logger.info("UtilDataFrame", "returned because Game Reserved");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.GAMERESERVEDERROR, "Game Reserved"));
                connection.getActiveState().setRequestFlags(true);
                break;
            case 0x14:
                Logger.info("UtilDataFrame", "returned because Game communication down");
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.GAMECOMMDOWNERROR, "Game communication down"));
                connection.getActiveState().setRequestFlags(true);
                break;
            // Success changes no state or flags here, so the request flags keep whatever value
            // they had before this frame.
            case 0x00:
                Logger.info("UtilDataFrame", "success");
                break;
            // Reached for any status above 0x14 and for every negative byte, that is, raw values
            // 0x80 and up.
            default: //UNKNOWN
                connection.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionStartMessageType.UNKNOWN, "Error due to unknown cause"));
                connection.getActiveState().setRequestFlags(true);
        }
    }

}
