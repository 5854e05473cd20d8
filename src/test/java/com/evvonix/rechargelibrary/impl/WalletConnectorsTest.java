/*
 * Each test installs a set of wallet apps through WalletApps and starts WalletHost with an
 * optional "code" extra. It then waits until the host's single TextView shows a final answer and
 * compares the whole text. On success that text is the connector's header line followed by CARD;
 * on failure it ends in a failure line.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.start.WalletHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.wallet.WalletApps;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The phone-maker wallet connectors (OpenFactory 401-408, the watch apps 501-505) as the app reaches them (the
 * start's WalletHost): bind the wallet app's service, read the card it holds (number, balance in yuan) and the
 * CPLC, each from the stand-in wallet app on the phone. One test a wallet family; then the wallet app that is not
 * on the phone and the wallet that holds no card.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletConnectorsTest {

    /** The card each stand-in wallet holds by default (WalletApps): 0088880001 with 23.45 yuan. */
    private static final String CARD = "服务已连接\n卡号：0088880001\n余额：23.45 元\nCPLC：4790504047008100000000000412345678901234"
            + "00000000000000000000000000000000000000000000";

    /** The wallet host's lines once its last answer is in, with these wallet apps on the phone. */
    private static String host(String wallets, String code) throws Exception {
        // Installed before the activity is built, so the connector's bind finds, or misses, these
        // apps when WalletHost starts.
        WalletApps.install(wallets);
        Intent intent = new Intent();
        // Without a code the host picks its connector itself; the phone tests below show that the
        // install string alone decides which number appears in the header.
        if (code != null) {
            intent.putExtra("code", code);
        }
        // setup() takes the activity through create, start and resume. The host's output is read
        // from the first child of the content view, which must be a TextView for the cast to hold.
        ViewGroup content = Robolectric.buildActivity(WalletHost.class, intent).setup().get().findViewById(android.R.id.content);
        final TextView text = (TextView) content.getChildAt(0);
        // Both endings are final lines: "CPLC" only appears on the last line of CARD and "失败"
        // marks a failed query, so either one means the last answer is in.
        waitFor(() -> text.getText().toString().contains("CPLC") || text.getText().toString().contains("失败"));
        return text.getText().toString();
    }

    @Test
    public void huaweiPhone() throws Exception {
        assertEquals("钱包 401：绑定服务\n" + CARD, host("huawei", null));
    }

    @Test
    public void huaweiHealth() throws Exception {
        assertEquals("钱包 404：绑定服务\n" + CARD, host("huawei", "404"));
    }

    @Test
    public void xiaomiPhone() throws Exception {
        assertEquals("钱包 402：绑定服务\n" + CARD, host("xiaomi", null));
    }

    @Test
    public void oppoPhone() throws Exception {
        assertEquals("钱包 403：绑定服务\n" + CARD, host("oppo", null));
    }

    @Test
    public void vivoPhone() throws Exception {
        assertEquals("钱包 405：绑定服务\n" + CARD, host("vivo", null));
    }

    @Test
    public void samsungPhone() throws Exception {
        assertEquals("钱包 407：绑定服务\n" + CARD, host("samsung", null));
    }

    @Test
    public void meizuPhone() throws Exception {
        assertEquals("钱包 408：绑定服务\n" + CARD, host("meizu", null));
    }

    @Test
    public void huamiWatch() throws Exception {
        assertEquals("钱包 501：绑定服务\n" + CARD, host("huami", "501"));
    }

    @Test
    public void xiaomiWear() throws Exception {
        // A comma separates several apps: both are installed, and code 503 picks the connector.
        assertEquals("钱包 503：绑定服务\n" + CARD, host("xiaomi,xiaomiwear", "503"));
    }

    @Test
    public void vivoHealth() throws Exception {
        assertEquals("钱包 504：绑定服务\n" + CARD, host("vivohealth", "504"));
    }

    @Test
    public void heytapHealth() throws Exception {
        assertEquals("钱包 505：绑定服务\n" + CARD, host("heytap", "505"));
    }

    /** A wallet app not on the phone: its bind gets no service, and the query the connector's own -100. */
    @Test
    public void walletAppMissing() throws Exception {
        // Code 402 is forced while only another family's app is installed, so no "服务已连接" line
        // appears before the failure.
        assertEquals("钱包 402：绑定服务\n查卡失败：-100", host("huawei", "402"));
    }

    /** A wallet that holds no card answers 10201, which the app's query reports as the card gone. */
    @Test
    public void walletWithoutCard() throws Exception {
        // The app=card form with "none" installs the app without a card: the bind succeeds, hence
        // the connected line, and only the card query fails.
        assertEquals("钱包 402：绑定服务\n服务已连接\n查卡失败：10201", host("xiaomi=none", null));
    }
}
