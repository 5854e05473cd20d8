package device.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.raldetix.start.CardReader;

import device.card.TransitCard;
import device.card.WalletCard;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;

/**
 * The phone's wallet apps under Robolectric (start -Dwallet, tests): each chosen app is installed and its stand-in
 * service (device.wallet) is registered for the exact intent the app's connector binds, answering from the card
 * the app holds (a Lingnan Pass card, or the card spec given, as -Dcard takes it; "none" for an empty wallet).
 * A phone maker's app makes the phone that maker's (the first of this list's makers when several are chosen).
 * A wallet app not chosen is not on the phone: binding its
 * service fails (bindService false, no connection), as on a phone without it.
 * Names: huawei (Wallet, Health, kids' watch), xiaomi, oppo, vivo, samsung, meizu (phone makers), and the watch
 * apps huami, xiaomiwear, vivohealth, heytap; the pay apps alipay and wechat, only installed; e.g. -Dwallet=huawei or -Dwallet=xiaomi,huami=lnt:5100010088880002:500
 * or, with trips on the card, -Dwallet=huawei=lnt:5100010088880001:2345:+5000,-200.
 */
public final class WalletApps {

    /** One wallet service: app name, maker (or null for a watch app), package, bind action, component. */
    private static final String[][] SERVICES = {
            {"huawei", "HUAWEI", "com.huawei.wallet", "com.huawei.nfc.action.TRANSIT_OPEN_API", null},
            {"huawei", "HUAWEI", "com.huawei.health", "com.huawei.nfc.action.TRANSIT_OPEN_API", null},
            {"huawei", "HUAWEI", "com.huawei.wear.guard", "com.huawei.nfc.action.TRANSIT_OPEN_API", null},
            {"xiaomi", "XIAOMI", "com.miui.tsmclient", "com.miui.tsmclient.action.TRANSIT_OPEN_SERVICE", null},
            {"oppo", "OPPO", "com.finshell.wallet", "com.finshell.wallet.nfc.transit.action.SMTCRD_OPEN_SERVICE", null},
            {"vivo", "VIVO", "com.vivo.wallet", "com.vivo.buscard.RemoteService", null},
            {"samsung", "SAMSUNG", "com.samsung.android.spay", "com.samsung.android.spay.action.LNT_OPEN_SERVICE", null},
            {"meizu", "MEIZU", "com.meizu.mznfcpay", "com.meizu.mznfcpay.ACTION_EXPORT_MANAGE_BUS_CARDS",
                    "com.meizu.mznfcpay.export.BusCardExportService"},
            {"huami", null, "com.huami.watch.hmwatchmanager", "com.huami.watch.hmwatchmanager.action.TRANSIT_OPEN_SERVICE", null},
            {"xiaomiwear", null, "com.xiaomi.wearable", "com.xiaomi.wearable.platform.action.TRANSIT_OPEN_SERVICE", null},
            {"vivohealth", null, "com.vivo.health", "com.vivo.buscard.RemoteService", null},
            {"heytap", null, "com.heytap.health", "com.heytap.health.wallet.sdk.nfc.action.TRANSIT_OPEN_SERVICE", null},
    };

    /** The card a wallet holds unless told otherwise: application number and balance in cents. */
    public static final String APPLICATION_NO = "5100010088880001";
    public static final int BALANCE = 2345;

    private WalletApps() {
    }

    /** Puts the wallet apps named (comma-separated, each name[=card spec]) on the phone; "" for none. */
    public static void install(String wallets) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> chosen = Arrays.asList(wallets.split(",(?![+-])")); // a card's trips (",-200") stay with it
        boolean makerSet = false;
        for (String wallet : chosen) { // the pay apps that the payment board pays with: installed, nothing more
            String pay = wallet.trim().equals("alipay") ? "com.eg.android.AlipayGphone" : wallet.trim().equals("wechat") ? "com.tencent.mm" : null;
            if (pay != null) {
                installPackage(app, pay);
            }
        }
        for (String[] service : SERVICES) {
            String spec = null;
            for (String wallet : chosen) {
                if (wallet.trim().split("=")[0].equals(service[0])) {
                    spec = wallet.trim().contains("=") ? wallet.trim().substring(wallet.trim().indexOf('=') + 1) : "";
                }
            }
            Intent bind = new Intent(service[3]);
            ComponentName component;
            if (service[4] != null) {
                component = new ComponentName(service[2], service[4]);
                bind.setComponent(component);
            } else {
                component = new ComponentName(service[2], service[2] + ".TransitService");
                bind.setPackage(service[2]);
            }
            if (spec == null) { // not on the phone: its bind finds no service
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, null);
                shadowOf(app).declareComponentUnbindable(component);
                continue;
            }
            TransitCard card = spec.equals("none") ? null
                    : CardReader.card(spec.isEmpty() ? "lnt:" + APPLICATION_NO + ":" + BALANCE : spec);
            WalletCard walletCard = new WalletCard(card, APPLICATION_NO);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder(service[0], walletCard));
            installPackage(app, service[2]);
            if (service[1] != null && !makerSet) {
                ShadowBuild.setManufacturer(service[1]);
                makerSet = true;
            }
            System.out.println("wallet app: " + service[2] + (card == null ? " (no card)" : ""));
        }
    }

    private static void installPackage(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static IBinder binder(String name, WalletCard card) {
        switch (name) {
            case "huawei":
                return new HuaweiWallet(card);
            case "xiaomi":
            case "xiaomiwear":
                return new MiWallet(card);
            case "oppo":
                return new OppoWallet(card);
            case "vivo":
            case "vivohealth":
                return new VivoWallet(card);
            case "samsung":
                return new SamsungPay(card);
            case "meizu":
                return new MeizuPay(card);
            case "huami":
                return new HuamiWatch(card);
            default:
                return new HeytapHealth(card);
        }
    }
}
