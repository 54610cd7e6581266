package conn.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ble.cardreader.BleCardConnection;
import callback.BalanceCallback;
import callback.BalanceCallbacks;
import callback.MaxCreditCallback;
import callback.MaxCreditCallbacks;
import callback.TransferCallback;
import callback.TransferCallbacks;
import callbacks.StateListener;
import cardreader.BleSessions;
import cardreader.CardReader;
import cardreader.CardReaderGattShadow;
import cardreader.CardReaderPlacement;
import command.CommandDefinitions.FundType;
import command.CommandDefinitions.SourceSystem;
import common.SessionStatus;
import devicetools.ConnectionSettings;
import events.ErrorEvent;
import model.BalanceEntry;
import model.Credentials;
import model.TransferEntry;
import app.observable.TransferFundsObservable;
import session.PlayerSession;

/** A whole session with the stand-in card reader through the connection states, encryption on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReaderGattShadow.class)
public class CardSessionTest {
    private final CardReader reader = new CardReader();
    private final List<Object> results = new ArrayList<>();
    private BleCardConnection connection;

    @Before
    public void setUp() throws Exception {
        BleSessions.fresh();
        reader.setBalances(5000, 700);
        reader.setPin("4321");
        reader.setSecretKey("intermediate-secret");
        ConnectionSettings.setSecuritySetting(new Credentials("", "", "", "intermediate-secret"));
        CardReaderPlacement.place(reader, "00:11:22:33:44:55");
        connection = BleCardConnection.getInstance(RuntimeEnvironment.getApplication(), "1234567890");
    }

    @After
    public void tearDown() {
        connection.deleteSession();
    }

    @Test
    public void sessionRunsThroughTheStatesAndEnds() {
        List<Enum> statuses = new ArrayList<>();
        PlayerSession.getInstance().addObserver(new StateListener() {
            @Override public void onStateChanged(Enum state) { statuses.add(state); }
            @Override public void onError(ErrorEvent errorEvent) { results.add(errorEvent); }
        }, "test");
        TransferFundsObservable.getInstance().addObserver(errorEvent -> TransferCallbacks.dispatch(null, errorEvent), "transfer");

        connection.startScan();
        BleSessions.waitFor("CREATED", () -> PlayerSession.getInstance().getState() == SessionStatus.CREATED, 15000);
        assertTrue(statuses.contains(SessionStatus.CREATING));
        assertEquals("1234567890", reader.getCardNumber());

        BalanceCallbacks.enqueue(new BalanceCallback() {
            @Override public void onBalances(BalanceEntry[] value) { results.add(value); }
            @Override public void onError(ErrorEvent errorEvent) { results.add(errorEvent); }
        });
        connection.queryBalance();
        BleSessions.waitFor("balances", () -> !results.isEmpty(), 15000);
        BalanceEntry[] balances = (BalanceEntry[]) results.remove(0);
        assertEquals(5000, balances[0].getAmount());
        assertEquals(SourceSystem.UWS.getCode(), balances[0].getSourceCode());
        assertEquals(700, balances[1].getAmount());

        MaxCreditCallbacks.enqueue(new MaxCreditCallback() {
            @Override public void onMaxCredit(long value) { results.add(value); }
            @Override public void onError(ErrorEvent errorEvent) { results.add(errorEvent); }
        });
        reader.setMaxCredit(25000);
        connection.queryCreditLimit();
        BleSessions.waitFor("max credit", () -> !results.isEmpty(), 15000);
        assertEquals(25000L, results.remove(0));

        TransferCallback transferCallback = new TransferCallback() {
            @Override public void onSuccess(TransferEntry value) { results.add(value.getAmount()); }
            @Override public void onError(ErrorEvent errorEvent) { results.add(errorEvent.getErrorType()); }
        };
        TransferCallbacks.enqueue(transferCallback);
        connection.transferFunds(SourceSystem.UWS, SourceSystem.EGM, FundType.CASH, 1200, "4321");
        BleSessions.waitFor("transfer", () -> !results.isEmpty(), 15000);
        assertEquals(1200, results.remove(0));
        assertEquals(3800, reader.getUws());
        assertEquals(1900, reader.getEgm());

        BleSessions.waitFor("keep-alive re-enabled", KeepAliveState::isKeepAliveEnabled, 15000);
        TransferCallbacks.enqueue(transferCallback);
        connection.transferFunds(SourceSystem.EGM, SourceSystem.UWS, FundType.CASH, 100, "1111");
        BleSessions.waitFor("refused transfer", () -> !results.isEmpty(), 15000);
        assertEquals(ErrorEvent.TransferMessageType.INVALIDPINERROR.name(), results.remove(0));
        assertEquals(3800, reader.getUws());

        // A transfer error switches restart mode off: the next keep-alive round ends the session.
        BleSessions.waitFor("ENDED", () -> PlayerSession.getInstance().getState() == SessionStatus.ENDED, 15000);
        assertTrue(statuses.contains(SessionStatus.ENDING));
        assertTrue(!reader.isInSession());
    }
}
