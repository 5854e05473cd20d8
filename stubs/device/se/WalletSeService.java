package device.se;

import com.elterix.walletservice.IWalletServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the phone's wallet service (the host app com.elterix.walletservice that the SE access
 * SDK binds with the action com.elterix.walletservice.IWalletServiceProvider): its secure element has
 * a CPLC and the applet instances created on it. appletManage takes the operation as JSON
 * {"instance_id", "operation"}; "createdmsd" creates that instance (1 when it already exists, 2 for
 * another operation).
 */
public class WalletSeService extends IWalletServiceProvider.Stub {

    public static final String PACKAGE = "com.elterix.walletservice";
    public static final String ACTION = "com.elterix.walletservice.IWalletServiceProvider";

    private final String cplc;
    public final Set<String> instances = new LinkedHashSet<>();

    public WalletSeService(String cplc) {
        this.cplc = cplc;
    }

    @Override
    public synchronized int appletManage(String operation, String[] parameters) {
        try {
            JSONObject request = new JSONObject(operation);
            if (!"createdmsd".equals(request.optString("operation"))) {
                return 2;
            }
            return instances.add(request.getString("instance_id")) ? 0 : 1;
        } catch (JSONException e) {
            return 2;
        }
    }

    @Override
    public int getCplc(String[] cplcs) {
        cplcs[0] = cplc;
        return 0;
    }
}
