// The start command's "cardreader" lines: the person placing and setting up the stand-in card reader.
package cardreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

/**
 * The start command's lines for the stand-in card reader (needs CardReaderGattShadow among the
 * shadows, and BleServiceRunner.startRequested() in the command's settle loop):
 * <pre>
 *   cardreader place [address]          Bluetooth on, BLE permissions granted, the reader advertising
 *   cardreader balances &lt;uws&gt; &lt;egm&gt;     cash in the wallet and on the machine
 *   cardreader pin &lt;pin&gt;|none           the PIN transfers must carry
 *   cardreader maxcredit &lt;limit&gt;        the max credit transfer limit (negative: not supported)
 *   cardreader rssi &lt;dBm&gt;               signal strength, e.g. -50 (in range) or -95 (out of range)
 *   cardreader secret &lt;key&gt;|none        the intermediate security secret key validate-key is checked with
 *   cardreader refuse &lt;status&gt;          refuse transfers with this status (0: by PIN and funds)
 *   cardreader endsession               tap the session notification's "End session" action
 * </pre>
 */
public final class CardReaderCommands {
    public static final CardReader READER = new CardReader();

    private CardReaderCommands() {
    }

    /** Runs one line (without the leading "cardreader"); returns the reader's state afterwards. */
    public static String run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "place":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
                CardReaderPlacement.place(READER, w.length > 1 ? w[1] : "00:11:22:33:44:55");
                break;
            case "balances":
                READER.setBalances(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                break;
            case "pin":
                READER.setPin("none".equals(w[1]) ? null : w[1]);
                break;
            case "maxcredit":
                READER.setMaxCredit(Long.parseLong(w[1]));
                break;
            case "rssi":
                READER.setRssi(Integer.parseInt(w[1]));
                break;
            case "secret":
                READER.setSecretKey("none".equals(w[1]) ? null : w[1]);
                break;
            case "refuse":
                READER.refuseTransfersWith(Integer.parseInt(w[1]));
                break;
            case "endsession":
                BleServiceRunner.tapEndSession();
                break;
            default:
                throw new IllegalArgumentException("unknown cardreader command " + w[0]);
        }
        return "uws=" + READER.getUws() + " egm=" + READER.getEgm() + " rssi=" + READER.getRssi()
                + " inSession=" + READER.isInSession();
    }
}
