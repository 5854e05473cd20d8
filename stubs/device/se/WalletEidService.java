package device.se;

import com.huawei.wallet.eidcard.service.EIDResult;
import com.huawei.wallet.eidcard.service.EIDService;
import com.huawei.wallet.eidcard.service.SignRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Stand-in for the phone maker wallet's eID service (the host app com.huawei.wallet, bound with
 * the action com.huawei.wallet.eid.service.VERIFY_EID): its eID lives in the phone's secure
 * element, here an EC key made when the eID is opened (getCertificate). It tells availability
 * (getCardInfo: "0" none, "2" eID and digital identity), the eID's information (verify: seven
 * '|'-separated fields), the digital identity (getAppList) and signs a request's authData
 * (encrypt), handing the Base64 signature back in slices of SLICE characters: each answer
 * {"data", "leftIndex"} until the last, which has no leftIndex. Calls it does not offer answer
 * 1008 (not supported); calls that need the eID before it is opened answer 1001.
 */
public class WalletEidService extends EIDService.Stub {

    public static final String PACKAGE = "com.huawei.wallet";
    public static final String ACTION = "com.huawei.wallet.eid.service.VERIFY_EID";
    static final int SLICE = 40;

    private KeyPair eid;
    private String signature;

    /** The opened eID's public key (null before it is opened). */
    public synchronized PublicKey publicKey() {
        return eid == null ? null : eid.getPublic();
    }

    @Override
    public synchronized EIDResult getCertificate() {
        try {
            if (eid == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(256);
                eid = generator.generateKeyPair();
            }
            return new EIDResult(0, "success", null);
        } catch (GeneralSecurityException e) {
            return new EIDResult(1000, e.toString(), null);
        }
    }

    @Override
    public synchronized EIDResult getCardInfo() {
        return new EIDResult(0, "success", eid == null ? "0" : "2");
    }

    @Override
    public synchronized EIDResult verify(SignRequest request) {
        return eid == null ? notOpened()
                : new EIDResult(0, "success", "eID issuer|" + request.getServiceId() + "|eSE|COS 1.0|FW 1.0|wallet|applet 1.0");
    }

    @Override
    public synchronized EIDResult getAppList() {
        return eid == null ? notOpened()
                : new EIDResult(0, "success", Base64.getEncoder().encodeToString(eid.getPublic().getEncoded()));
    }

    @Override
    public synchronized EIDResult encrypt(SignRequest request) {
        if (eid == null) {
            return notOpened();
        }
        try {
            JSONObject data = new JSONObject(request.getData());
            int from = data.optInt("leftIndex", 0);
            if (!data.has("leftIndex")) {
                Signature signer = Signature.getInstance("SHA256withECDSA");
                signer.initSign(eid.getPrivate());
                signer.update(data.getString("authData").getBytes("UTF-8"));
                signature = Base64.getEncoder().encodeToString(signer.sign());
            }
            JSONObject slice = new JSONObject();
            int to = Math.min(signature.length(), from + SLICE);
            slice.put("data", signature.substring(from, to));
            if (to < signature.length()) {
                slice.put("leftIndex", to);
            }
            return new EIDResult(0, "success", slice.toString());
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            return new EIDResult(1003, e.toString(), null);
        }
    }

    @Override
    public EIDResult getStatus() {
        return new EIDResult(0, "8.1.12.300", null);
    }

    @Override
    public EIDResult sign(SignRequest request) {
        return notSupported();
    }

    @Override
    public EIDResult signWithKey(SignRequest request) {
        return notSupported();
    }

    @Override
    public EIDResult getSeid() {
        return notSupported();
    }

    private static EIDResult notOpened() {
        return new EIDResult(1001, "eID not opened", null);
    }

    private static EIDResult notSupported() {
        return new EIDResult(1008, "not supported", null);
    }
}
