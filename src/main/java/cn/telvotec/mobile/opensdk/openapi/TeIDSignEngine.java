/*
 * A process-wide engine that reads identity-carrier data and produces signature packets over
 * several channels: SMS, NFC, an embedded secure element (ESE) reached through eSEeIDAdapter, and
 * SIM access over OMA or UICC through SolsaLiaManager. Callers first call eID_GetInfo, which
 * validates the request in checkReqParams, copies its fields into instance state, builds an info
 * packet on the chosen channel and records that channel in chatType. The String overload of
 * eID_PerformSign then reads chatType to decide how to answer a sign command: through the ESE
 * adapter, as an APDU on a freshly opened SIM channel, or by rebuilding a packet only. Failures
 * store a message through buildLastError, which eID_GetLastError returns, and most successful
 * calls clear it. All of this state lives on the single instance and is shared by every caller.
 */
package cn.telvotec.mobile.opensdk.openapi;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.core.channel.ChannelUtils;
import cn.telvotec.mobile.opensdk.core.common.LogUtil2;
import cn.telvotec.mobile.opensdk.core.common.StringUtils2;
import cn.telvotec.mobile.opensdk.core.eseid.TeSEeIDState;
import cn.telvotec.mobile.opensdk.core.eseid.huawei.HuaweiEidService;
import cn.telvotec.mobile.opensdk.core.eseid.BaseEidService;
import cn.telvotec.mobile.opensdk.core.eseid.EIDInfoResult;
import cn.telvotec.mobile.opensdk.core.eseid.ESESignResult;
import cn.telvotec.mobile.opensdk.core.packet.SignPacketBuilder;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaManager;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaResultCode;
import cn.telvotec.mobile.opensdk.defines.IdCarrierInfo;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDSignResult;
import cn.telvotec.mobile.opensdk.openapi.resp.SignRequiringData;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import java.util.ArrayList;

import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

/**
 * Class Name: TeIDSignEngine</br>
 * Description: eID统一签名引擎API类</br>
 */
public class TeIDSignEngine {

    /**
     * Returned unchanged by eID_GetVersion.
     */
    public final static String VERSION = "v3.1.14.6";

    /**
     * Tag passed to LogUtil2.setEnabled, both by eID_EnableLog and by the private constructor.
     */
    private final static String LOG_TAG = "eID-Sign-Engine";
    private final static String TAG = "cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine";

    /**
     * The private constructor always turns logging on. A call to eID_EnableLog(false) made before
     * the first eID_GetInstance is therefore overridden when the instance is built.
     */
    public static void eID_EnableLog(boolean enabled) {
        LogUtil2.setEnabled(enabled, LOG_TAG);
    }

    /**
     * Declared volatile so that the double-checked locking in eID_GetInstance hands other threads
     * a fully constructed instance.
     */
    private static volatile TeIDSignEngine oneInstance;

    /**
     * Context from the first eID_GetInstance call. It is used for the NFC adapter lookup and for
     * every SolsaLiaManager.getInstance call in this class.
     */
    private Context context = null;

    /**
     * Set from each non-null request in checkReqParams before the request is validated. A request
     * rejected for an invalid policy still overwrites the stored value.
     */
    private TeIDChannelSelectPolicy eIDChannelSelectPolicy = TeIDChannelSelectPolicy.CH_NONE;

    /**
     * Channel that last produced an info packet in eID_GetInfo: 1 NFC, 2 SMS, 3 OMA, 4 ESE and 5
     * UICC, as eID_GetUsedChannel maps them. 0xff means no call has succeeded yet. The field is
     * never reset after construction, so a later failing eID_GetInfo leaves the previous channel
     * in place.
     */
    private int chatType = 0xff;

    /**
     * Read from the request only under the SMS policy, and later passed to prepareSmsPacket.
     */
    private String strMobileNo = "";

    /**
     * Service id from the last request that passed the earlier checks. The CH_ESE and CH_AUTO
     * paths push it into the adapter before querying eID state.
     */
    private String serviceId = "";
    /**
     * When true, an ESE eID reported as TEID_NOT_AVAILABLE is created with createEid before its
     * info is read.
     */
    private boolean createNow = false;

    /**
     * Created in the Context constructor. Every ESE availability check, creation, info read,
     * digital-id read and signing call goes through it, and its getMessage text feeds the error
     * messages.
     */
    private BaseEidService eSEeIDAdapter = null;

    /**
     * Builds the engine with the given context on the first call only; later calls ignore their
     * context argument. The second null check inside the lock stops two threads that both passed
     * the first check from each creating an instance.
     */
    public static TeIDSignEngine eID_GetInstance(Context context) {
        if (oneInstance == null) {
            synchronized (TeIDSignEngine.class) {
                if (oneInstance == null) {
                    oneInstance = new TeIDSignEngine(context);
                }
            }
        }

        return oneInstance;
    }

    public static String eID_GetVersion() {
        return VERSION;
    }

    /**
     * Puts all state at its defaults: no policy, chatType 0xff (no successful eID_GetInfo yet),
     * empty strings and no adapter. Logging is also forced on here.
     */
    private TeIDSignEngine() {
        super();
        LogUtil2.setEnabled(true, LOG_TAG);

        eIDChannelSelectPolicy = TeIDChannelSelectPolicy.CH_NONE;
        chatType = 0xff;
        strMobileNo = "";

        serviceId = "";
        createNow = false;

        eSEeIDAdapter = null;

        strRelationId = "";

        lastError = "";

        eSEeIDOK = false;
    }

    /**
     * Calls the default constructor first so every default is in place. It then stores the context
     * and replaces the null adapter with an ESE service bound to that context.
     */
    private TeIDSignEngine(Context context) {
        this();
        this.context = context;
        eSEeIDAdapter = new HuaweiEidService(context);
    }

    /**
     * Text of the most recent failure, composed by buildLastError; success paths reset it to an
     * empty string.
     */
    private String lastError = "";

    private void setLastError(String lastError) {
        this.lastError = lastError;
    }

    /**
     * NFC counts as available whenever the platform returns a default adapter for the context.
     * Whether NFC is switched on is not checked.
     */
    private boolean eID_NFCAvailable() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

        return nfcAdapter != null;
    }

    /**
     * 查询当前设备支持eID通道列表
     *
     * @param channelList 输出参数，当前设备支持eID通道列表
     * @return 成功返回true，失败返回false。
     */
    public boolean eID_ChannelAvailable(TeIDChannelList channelList) {
        // The caller's list is filled in place, so a null output object cannot be reported back
        // and is rejected with RC_01.
        if (channelList == null) {
            buildLastError(TeIDResultCode.RC_01.getIndex(), "参数channelList无效");
            return false;
        }

        // The caller's list is reused but cleared first, so repeated calls do not accumulate
        // duplicate entries.
        if (channelList.channels != null) {
            channelList.channels.clear();
        } else {
            channelList.channels = new ArrayList<TeIDChannel>();
        }

        // SMS is always listed, with no device check.
        channelList.channels.add(TeIDChannel.CH_SMS);

        // On failure, eID_ESEAvailable records an RC_07 message. The setLastError("") at the end
        // of this method clears it, so a missing ESE shows only as an absent CH_ESE entry.
        boolean b = eID_ESEAvailable();
        if (b) {
            channelList.channels.add(TeIDChannel.CH_ESE);
        }

        // The manager is released at the end of this method after the SIM query.
        SolsaLiaManager manager = SolsaLiaManager.getInstance(context);
        TeIDChannelList simChannelList = new TeIDChannelList();
        // A null policy asks the manager about every channel. If the query does not return
        // success, SIM entries are simply left out. Only CH_OMA and CH_UICC values from the SIM
        // list are copied across.
        long rc = manager.queryChannels(null, simChannelList);
        if (rc == SolsaLiaResultCode.RC_00.getIndex()) {
            for (TeIDChannel ch : simChannelList.channels) {
                if (ch == TeIDChannel.CH_OMA) {
                    channelList.channels.add(TeIDChannel.CH_OMA);
                }
                if (ch == TeIDChannel.CH_UICC) {
                    channelList.channels.add(TeIDChannel.CH_UICC);
                }
            }
        }

        // NFC is appended last. With every channel present, the order is SMS, ESE, OMA/UICC, NFC.
        if (eID_NFCAvailable()) {
            channelList.channels.add(TeIDChannel.CH_NFC);
        }

        ChannelUtils.release(manager);
        setLastError("");

        return true;
    }

    /**
     * ESE counts as usable only when the adapter reports TEID_EID_AND_EID_DIGID. Any other state,
     * including an eID not yet created, is treated as unavailable and records RC_07 with the
     * adapter message tagged "ESE".
     */
    private boolean eID_ESEAvailable() {
        LogUtil2.log("eID_ESEAvailable - eSEeIDAdapter.eIDAvailable BEGIN");
        long eIDCheckState = eSEeIDAdapter.checkEidAvailable();
        LogUtil2.log("eID_ESEAvailable - eSEeIDAdapter.eIDAvailable END");
        if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() != eIDCheckState) {
            LogUtil2.log("eID_ESEAvailable：" + eSEeIDAdapter.getMessage());
            String errorMsg = eSEeIDAdapter.getMessage();
            buildLastError(TeIDResultCode.RC_07.getIndex(), errorMsg, "ESE");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks, in order, that params is non-null, the policy is set and not CH_NONE, the mobile
     * number is valid for SMS, and the service id is valid for ESE. It returns the RC_00 index on
     * success. The first three failures return at once. An invalid service id returns RC_01 only
     * after createNow and serviceId have already been stored. For example, CH_SMS with a bad
     * mobile number returns RC_01 and keeps createNow and serviceId from the previous request.
     */
    private long checkReqParams(ReqParams params) {
        TeIDResultCode rc = TeIDResultCode.RC_00;

        if (params == null) {
            rc = TeIDResultCode.RC_01;
            String errorMsg = "参数params为空";
            buildLastError(rc.getIndex(), errorMsg);
        } else {
            // Stored before validation, so even a rejected request replaces the previous policy.
            eIDChannelSelectPolicy = params.geteIDChannelSelectPolicy();
            LogUtil2.log("checkReqParams - eIDChannelSelectPolicy = "
                    + eIDChannelSelectPolicy);

            if ((eIDChannelSelectPolicy == null)
                    || (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_NONE)) {
                rc = TeIDResultCode.RC_01;
                String errorMsg = "参数params的eID通道选择策略无效";
                buildLastError(rc.getIndex(), errorMsg);
                return rc.getIndex();
            }

            // Other policies do not touch strMobileNo, so it keeps whatever the last SMS request
            // set.
            if (TeIDChannelSelectPolicy.CH_SMS == eIDChannelSelectPolicy) {
                strMobileNo = params.getMobileNo();
                LogUtil2.log("checkReqParams - mobileNo = " + strMobileNo);
                if (!SignPacketBuilder.isValidMobileNo(strMobileNo)) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数params的手机号无效";
                    buildLastError(rc.getIndex(), errorMsg);
                    return rc.getIndex();
                }
            }

            // Read for every policy, because CH_AUTO also depends on createNow and serviceId.
            createNow = params.isCreateNow();
            LogUtil2.log("checkReqParams - createNow = " + createNow);

            serviceId = params.getServiceId();
            LogUtil2.log("checkReqParams - serviceId = " + serviceId);
            // Only CH_ESE demands a valid service id here. CH_AUTO checks the id itself and skips
            // ESE when it is invalid.
            if (TeIDChannelSelectPolicy.CH_ESE == eIDChannelSelectPolicy) {
                boolean isValidServiceId = StringUtils2.isValid(serviceId);
                if (isValidServiceId) {
                    eSEeIDAdapter.setServiceId(serviceId);
                    rc = TeIDResultCode.RC_00;
                } else {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数params的服务Id（serviceId）无效";
                    buildLastError(rc.getIndex(), errorMsg);
                }
            }
        }

        return rc.getIndex();
    }

    private boolean eSEeIDOK = false;

    /**
     * 从当前设备的eID模块获取身份载体数据（eID取证），适用于所有eID通道选择策略。</br> 调用成功后，可以调用
     * eID_GetUsedChannel获取eID的存储位置。
     *
     * @param params 输入参数，业务请求参数，业务请求方必须设置有效的eID通道选择策略。
     * @param result 输出参数，身份载体信息字符串。
     * @return 返回结果的错误码，非0表示失败，详细参见{@link TeIDResultCode}
     */
    public long eID_GetInfo(ReqParams params, StringResult result) {
        // Request validation runs before the result null check, so a bad request is reported even
        // when result is also null.
        long rc = checkReqParams(params);
        if (rc != TeIDResultCode.RC_00.getIndex()) {
            return rc;
        }

        if (result == null) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数result为空";
            buildLastError(rc, errorMsg);
            return rc;
        }
        // Obtained for every policy, but only the AUTO, OMA and UICC branches use it and release
        // it.
        SolsaLiaManager manager = SolsaLiaManager.getInstance(context);
        // AUTO tries ESE first, then SIM OMA, then SIM UICC; the first packet built sets chatType
        // and returns. An ESE failure is not returned here. Control falls through to the SIM
        // attempts, which overwrite any message the ESE step recorded.
        if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_AUTO) {
            // 1.优先ESE方式
            // 设备支持ESE且服务ID有效时，才走ESE通道
            if (ChannelUtils.isEseSupported()) {
                // ESE is attempted only when the device supports it and the stored service id is
                // valid. The id is set on the adapter before checkEidAvailable, because the check
                // runs against it.
                boolean isValidServiceId = StringUtils2.isValid(serviceId);
                if (isValidServiceId) {
                    eSEeIDAdapter.setServiceId(serviceId);
                    // Any ESE state other than available or not-available, such as a user cancel,
                    // skips ESE without an error and moves on to the SIM channels.
                    long eIDCheckState = eSEeIDAdapter.checkEidAvailable();
                    if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() == eIDCheckState) {
                        rc = prepareeSEPacket(result);
                        if (rc == TeIDResultCode.RC_00.getIndex()) {
                            chatType = 4;
                            setLastError("");
                            return TeIDResultCode.RC_00.getIndex();
                        }
                    } else if (TeSEeIDState.TEID_NOT_AVAILABLE.getValue() == eIDCheckState) {
                        // A missing eID is created only when the request set createNow. Otherwise
                        // AUTO moves straight to the SIM channels.
                        if (createNow) {
                            long eIDCreateState = eSEeIDAdapter.createEid();
                            if (TeSEeIDState.TEID_SUCCESS.getValue() == eIDCreateState) {
                                rc = prepareeSEPacket(result);
                                if (rc == TeIDResultCode.RC_00.getIndex()) {
                                    chatType = 4;
                                    setLastError("");
                                    return TeIDResultCode.RC_00.getIndex();
                                }
                            }
                        }
                    }
                }
            }
            // 2.再SIM OMA和UICC
            TeIDChannelList channelList = new TeIDChannelList();
            // The SIM query decides between OMA and UICC. This branch does not call
            // ChannelUtils.openChannel before reading carrier info.
            rc = manager.queryChannels(SolsaLiaChannelSelectPolicy.CH_AUTO,
                    channelList);
            if (rc == SolsaLiaResultCode.RC_00.getIndex()) {
                // OMA is preferred when listed. UICC is tried only when OMA is absent from the
                // list, not after an OMA packet fails.
                if (channelList.channels.contains(TeIDChannel.CH_OMA)) {
                    rc = prepareOmaPacket(result, "OMA");
                    if (rc == TeIDResultCode.RC_00.getIndex()) {
                        // 释放通道
                        LogUtil2.log("releaseChannel" + " begin");
                        ChannelUtils.release(manager);
                        LogUtil2.log("releaseChannel" + " end");
                        chatType = 3;
                        setLastError("");
                        return TeIDResultCode.RC_00.getIndex();
                    }
                } else if (channelList.channels.contains(TeIDChannel.CH_UICC)) {
                    rc = prepareOmaPacket(result, "UICC");
                    if (rc == TeIDResultCode.RC_00.getIndex()) {
                        // 释放通道
                        LogUtil2.log("releaseChannel" + " begin");
                        ChannelUtils.release(manager);
                        LogUtil2.log("releaseChannel" + " end");
                        chatType = 5;
                        setLastError("");
                        return TeIDResultCode.RC_00.getIndex();
                    }
                }
            }
            // 释放通道
            LogUtil2.log("releaseChannel" + " begin");
            // Reached when no channel produced a packet. The manager is released and RC_02
            // replaces any earlier channel-specific message.
            ChannelUtils.release(manager);
            LogUtil2.log("releaseChannel" + " end");
            String errorMsg = "当前设备暂不支持AUTO策略";
            rc = TeIDResultCode.RC_02.getIndex();
            buildLastError(rc, errorMsg);
            return rc;
        } else if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_ESE) {
            if (ChannelUtils.isEseSupported()) {
                long eIDCheckState = eSEeIDAdapter.checkEidAvailable();
                if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == eIDCheckState) {
                    String errorMsg = eSEeIDAdapter.getMessage();
                    LogUtil2.log(errorMsg);
                    rc = TeIDResultCode.RC_04.getIndex();
                    buildLastError(rc, errorMsg, "ESE");
                    return rc;
                } else if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() == eIDCheckState) {
                    // Failures inside prepareeSEPacket have already recorded their own RC_02
                    // message, so the code is passed through unchanged.
                    rc = prepareeSEPacket(result);
                    if (rc != TeIDResultCode.RC_00.getIndex()) {
                        return rc;
                    }
                    chatType = 4;
                    setLastError("");
                    return TeIDResultCode.RC_00.getIndex();
                } else if (TeSEeIDState.TEID_NOT_AVAILABLE.getValue() == eIDCheckState) {
                    if (createNow) {
                        long eIDCreateState = eSEeIDAdapter.createEid();
                        if (TeSEeIDState.TEID_SUCCESS.getValue() == eIDCreateState) {
                            rc = prepareeSEPacket(result);
                            if (rc != TeIDResultCode.RC_00.getIndex()) {
                                return rc;
                            }
                            chatType = 4;
                            setLastError("");
                            return TeIDResultCode.RC_00.getIndex();
                        } else if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == eIDCreateState) {
                            String errorMsg = eSEeIDAdapter.getMessage();
                            LogUtil2.log(errorMsg);
                            rc = TeIDResultCode.RC_04.getIndex();
                            buildLastError(rc, errorMsg, "ESE");
                            return rc;
                        } else {
                            String errorMsg = eSEeIDAdapter.getMessage();
                            LogUtil2.log(errorMsg);
                            rc = TeIDResultCode.RC_08.getIndex();
                            buildLastError(rc, errorMsg, "ESE");
                            return rc;
                        }
                    }
                }
            }
            // The adapter message is appended after a separator only when it is non-empty. When
            // empty, the message is just the fixed "not supported" text.
            String errorMsg = "当前设备暂不支持" + "ESE eID"
                    + (eSEeIDAdapter.getMessage().equals("") ? "" : " ：" + eSEeIDAdapter.getMessage());
            LogUtil2.log(errorMsg);
            rc = TeIDResultCode.RC_02.getIndex();
            buildLastError(rc, errorMsg, "ESE");
            return rc;
        } else if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_OMA) {
            // 打开SIM OMA通道
            StringResult openChannelErrMsg = new StringResult();
            // The OMA policy opens the channel explicitly. If that fails, the text openChannel
            // wrote into openChannelErrMsg is reported with RC_02.
            boolean ret = ChannelUtils.openChannel(
                    SolsaLiaChannelSelectPolicy.CH_OMA, manager,
                    openChannelErrMsg);
            if (!ret) {
                // 释放通道
                LogUtil2.log("releaseChannel" + " begin");
                ChannelUtils.release(manager);
                LogUtil2.log("releaseChannel" + " end");
                rc = TeIDResultCode.RC_02.getIndex();
                buildLastError(rc, openChannelErrMsg.data, "OMA");
                return rc;
            }

            // The manager is released whether or not the packet was built. chatType changes only
            // on success.
            rc = prepareOmaPacket(result, "OMA");
            // 释放通道
            LogUtil2.log("releaseChannel" + " begin");
            ChannelUtils.release(manager);
            LogUtil2.log("releaseChannel" + " end");
            if (rc != TeIDResultCode.RC_00.getIndex()) {
                return rc;
            }
            chatType = 3;
            setLastError("");
        } else if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_UICC) {
            // 查询SIM UICC通道
            TeIDChannelList channelList = new TeIDChannelList();
            // The UICC policy checks availability with queryChannels. On failure, the manager's
            // own result code is returned and passed to buildLastError as-is, not converted to
            // RC_02.
            rc = manager.queryChannels(SolsaLiaChannelSelectPolicy.CH_UICC,
                    channelList);
            if (rc != SolsaLiaResultCode.RC_00.getIndex()) {
                // 释放通道
                LogUtil2.log("releaseChannel" + " begin");
                ChannelUtils.release(manager);
                LogUtil2.log("releaseChannel" + " end");
                buildLastError(rc, manager.getLastError(), "UICC");
                return rc;
            }

            rc = prepareOmaPacket(result, "UICC");
            // 释放通道
            LogUtil2.log("releaseChannel" + " begin");
            ChannelUtils.release(manager);
            LogUtil2.log("releaseChannel" + " end");
            if (rc != TeIDResultCode.RC_00.getIndex()) {
                return rc;
            }
            chatType = 5;
            setLastError("");
        } else if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_NFC) {
            // NFC and SMS make no hardware call. The packet is built from the type (and the mobile
            // number for SMS) and stored directly.
            result.data = prepareNfcPacket();
            chatType = 1;
            setLastError("");
        } else if (eIDChannelSelectPolicy == TeIDChannelSelectPolicy.CH_SMS) {
            LogUtil2.log("strMobileNo = " + "\"" + strMobileNo + "\"");
            result.data = prepareSmsPacket(strMobileNo);
            chatType = 2;
            setLastError("");
        }

        // Final guard for branches that do not return early (OMA, UICC, NFC, SMS). It fails with
        // RC_02 when no channel has ever been recorded or the packet is empty. Because chatType
        // persists across calls, the 0xff test only catches the case where no earlier call has
        // succeeded.
        if ((0xff == chatType) || TextUtils.isEmpty(result.data)) {
            LogUtil2.log("获取eID载体信息为空");
            rc = TeIDResultCode.RC_02.getIndex();
            String errorMsg = "获取eID载体信息为空";
            buildLastError(rc, errorMsg);
            return rc;
        }
        return TeIDResultCode.RC_00.getIndex();
    }

    /**
     * 获取当前激活的eID通道。
     *
     * @return 激活eID通道，返回为空代表获取失败。
     */
    public TeIDChannel eID_GetUsedChannel() {
        // Reports the channel from the most recent successful eID_GetInfo, since chatType survives
        // later failures. Before any success it returns null with RC_0A.
        TeIDChannel ch = null;

        if (0xff == chatType) {
            buildLastError(TeIDResultCode.RC_0A.getIndex(), "请先成功调用eID_GetInfo");

            return null;
        }

        switch (chatType) {
            case 4: {
                ch = TeIDChannel.CH_ESE;
                break;
            }

            case 1: {
                ch = TeIDChannel.CH_NFC;
                break;
            }

            case 3: {
                ch = TeIDChannel.CH_OMA;
                break;
            }

            case 2: {
                ch = TeIDChannel.CH_SMS;
                break;
            }
            case 5: {
                ch = TeIDChannel.CH_UICC;
                break;
            }
        }

        setLastError("");

        return ch;
    }

    /**
     * 获取eID数字身份信息
     *
     * @param eIDDigId 输出参数，eID数字身份信息
     * @return 错误码，返回0代表获取成功。
     */
    public long eID_GeteIDDigId(StringResult eIDDigId) {
        // Does not check chatType, so it can run before eID_GetInfo. Devices without ESE get
        // RC_0E. A non-zero adapter code becomes RC_0D, and the adapter's code itself is not
        // returned.
        TeIDResultCode rc = TeIDResultCode.RC_00;

        if (eIDDigId == null) {
            rc = TeIDResultCode.RC_01;
            String errorMsg = "参数eIDDigId为空";
            buildLastError(rc.getIndex(), errorMsg);

            return rc.getIndex();
        }

        if (ChannelUtils.isEseSupported()) {
            ESESignResult signResult = new ESESignResult();
            long eErrorCode = eSEeIDAdapter.fetchEidDigId(signResult);
            if (0 != eErrorCode) {
                String errorMsg = eSEeIDAdapter.getMessage();
                LogUtil2.log("eID_GeteIDDigId：" + errorMsg);
                rc = TeIDResultCode.RC_0D;
                buildLastError(rc.getIndex(), errorMsg, "ESE");
                return rc.getIndex();
            } else {
                // On success, lastError is left as it was rather than cleared.
                eIDDigId.data = signResult.data;
                LogUtil2.log("eID_GeteIDDigId - eIDDigId：" + eIDDigId.data);
            }
        } else {
            rc = TeIDResultCode.RC_0E;
            String errorMsg = "当前设备暂不支持获取eID数字身份";
            buildLastError(rc.getIndex(), errorMsg, "ESE");

            return rc.getIndex();
        }

        return rc.getIndex();
    }

    /**
     * Relation id from the last sign command parsed by the String overload of eID_PerformSign,
     * overwritten on each successful parse. eID_ParseSignRequiringData does not update it.
     */
    private String strRelationId = "";

    /**
     * 解析待签名信息及关联ID。</br> 调用此接口从签名指令包中解析出关联ID和待签名信息。业务方应该使用返回的关联ID和待签名信息联系业务服务器。
     *
     * @param signCmd           输入参数，eID签名指令包。
     * @param signRequiringData 输出参数，经过解包签名指令包后得到的待签名数据。
     * @return 返回结果的错误码，非0表示失败，详细参见{@link TeIDResultCode}
     */
    public long eID_ParseSignRequiringData(String signCmd,
                                           SignRequiringData signRequiringData) {
        // Works only when the last successful eID_GetInfo used NFC (chatType 1); every other
        // value, including 0xff, returns RC_07 before the arguments are looked at. It checks
        // signCmd, then the output object, then parses with the NFC format. The parsed relation id
        // and data to sign are copied into the caller's object only.
        LogUtil2.log("eID_ParseSignRequiringData - signCmd = " + "\"" + signCmd
                + "\"");
        LogUtil2.log("eID_ParseSignRequiringData - chatType = " + "\""
                + chatType + "\"");

        TeIDResultCode rc = TeIDResultCode.RC_00;

        // 仅NFC通道支持解析待签名数据
        if (chatType == 1) {
            if (!StringUtils2.isValid(signCmd)) {
                rc = TeIDResultCode.RC_01;
                String errorMsg = "参数signCmd无效";
                buildLastError(rc.getIndex(), errorMsg);
            } else if (null == signRequiringData) {
                rc = TeIDResultCode.RC_01;
                String errorMsg = "参数signRequiringData为空";
                buildLastError(rc.getIndex(), errorMsg);
            } else {
                SignPacketBuilder builder = new SignPacketBuilder();
                // Parsing is told the channel through chatType, so a command built for another
                // channel fails here with RC_06 and the builder's error text.
                if (!builder.parse(chatType, signCmd)) {
                    rc = TeIDResultCode.RC_06;
                    buildLastError(rc.getIndex(), builder.getError());
                } else {
                    String strRelationIdFromSignCmd = builder.getRelationId();
                    LogUtil2.log("eID_ParseSignRequiringData - strRelationIdFromSignCmd = "
                            + "\"" + strRelationIdFromSignCmd + "\"");
                    signRequiringData.setRelationId(strRelationIdFromSignCmd);

                    String strDataToSignFromSignCmd = builder.getDataToSign();
                    LogUtil2.log("eID_ParseSignRequiringData - strDataToSignFromSignCmd = "
                            + "\"" + strDataToSignFromSignCmd + "\"");
                    signRequiringData.setDataToSign(strDataToSignFromSignCmd);

                    setLastError("");
                }
            }
        } else {
            rc = TeIDResultCode.RC_07;
            buildLastError(rc.getIndex());
        }

        return rc.getIndex();
    }

    /**
     * 使用业务方提供的eID签名结果组装完整签名包。
     *
     * @param signResult 输入参数，eID签名的输入数据集合。
     * @param eIDSignPacket 输出参数，完整签名包。
     * @return 返回结果的错误码，非0表示失败，详细参见{@link TeIDResultCode}
     */
    public long eID_PerformSign(TeIDSignResult signResult,
                                StringResult eIDSignPacket) {
        // Builds a type-1 packet from a signature produced outside the engine; chatType and
        // strRelationId are not consulted. Fields are checked in order, each returning RC_01 at
        // the first invalid one, so only one problem is reported per call.
        long rc = 0;
        if (signResult == null) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult为空";
            buildLastError(rc , errorMsg);
            return rc;
        }

        if (eIDSignPacket == null) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数eIDSignPacket为空";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String relationId = signResult.getRelationId();
        LogUtil2.log("eID_PerformSign - relationId = " + "\"" + relationId + "\"");
        if (!StringUtils2.isValid(relationId)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的关联ID无效";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String eIDSign = signResult.geteIDSign();
        LogUtil2.log("eID_PerformSign - eIDSign = " + "\"" + eIDSign + "\"");
        if (!StringUtils2.isValid(eIDSign)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDSign无效";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String eIDSignAlg = signResult.geteIDSignAlg();
        LogUtil2.log("eID_PerformSign - eIDSignAlg = " + "\"" + eIDSignAlg + "\"");
        if (!StringUtils2.isValid(eIDSignAlg)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDSignAlg无效";
            buildLastError(rc , errorMsg);
            return rc;
        }
        // The algorithm must equal one of two TeIDSignAlg values exactly; the comparison uses
        // String.equals, so case matters.
        if (!(eIDSignAlg.equals(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA.getValue()) || eIDSignAlg.equals(TeIDSignAlg.TEID_ALG_SM3_WITH_SM2.getValue()))) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDSignAlg不支持";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String eIDCertSN = signResult.geteIDCertSN();
        LogUtil2.log("eID_PerformSign - certSN = " + "\"" + eIDCertSN + "\"");
        if (!StringUtils2.isValid(eIDCertSN)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDCertSN无效";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String eIDCertIssuer = signResult.geteIDCertIssuer();
        // Normalizing is used only for validation: both the raw and the normalized issuer must be
        // non-empty, but the raw issuer is what goes into the packet.
        String normalizedIssuer = StringUtils2.normalizeIssuer(eIDCertIssuer);
        LogUtil2.log("eID_PerformSign - certIssuer = " + "\"" + eIDCertIssuer + "\"");
        if (TextUtils.isEmpty(eIDCertIssuer) || TextUtils.isEmpty(normalizedIssuer)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDCertIssuer无效";
            buildLastError(rc , errorMsg);
            return rc;
        }

        String eIDCertIssuerSN = signResult.geteIDCertIssuerSN();
        LogUtil2.log("eID_PerformSign - certIssuerSN = " + "\"" + eIDCertIssuerSN + "\"");
        if (!StringUtils2.isValid(eIDCertIssuerSN)) {
            rc = TeIDResultCode.RC_01.getIndex();
            String errorMsg = "参数signResult的eIDCertIssuerSN无效";
            buildLastError(rc , errorMsg);
            return rc;
        }

        // Type 1 matches the type prepareNfcPacket uses for the NFC info packet.
        String packet = new SignPacketBuilder()//
                .start() //
                .type(1)//
                .relationId(relationId) //
                .certs(eIDSignAlg, eIDCertSN, eIDCertIssuer, eIDCertIssuerSN, eIDSign)//
                .build();
        eIDSignPacket.data = packet;
        LogUtil2.log("eID_PerformSign - result.data = " + "\"" + eIDSignPacket.data + "\"");
        setLastError("");

        return TeIDResultCode.RC_00.getIndex();
    }

    /**
     * 解析eID签名指令包，并通过eID_GetInfo所使用的eID通道完成签名，输出完整签名包。
     *
     * @param signCmd     输入参数，eID签名指令包
     * @param eIDSignPacket 输出参数，完整签名包
     * @return 返回结果的错误码，非0表示失败，详细参见{@link TeIDResultCode}
     */
    public long eID_PerformSign(String signCmd, StringResult eIDSignPacket) {
        // Chooses its path by chatType from the last successful eID_GetInfo: 4 signs through the
        // ESE adapter, 3 and 5 send an APDU over SIM OMA or UICC, 2 builds an SMS packet, and
        // anything else only parses. Each path validates signCmd and then the output object before
        // parsing.
        LogUtil2.log("eID_PerformSign - signCmd = " + "\"" + signCmd + "\"");
        LogUtil2.log("eID_PerformSign - chatType = " + "\"" + chatType + "\"");

        TeIDResultCode rc = TeIDResultCode.RC_00;

        // 0xff means eID_GetInfo has never succeeded; RC_05 is recorded with no detail text.
        if (0xff == chatType) {
            // 尚未成功调用eID_GetInfo
            rc = TeIDResultCode.RC_05;
            buildLastError(rc.getIndex());
        } else if (4 == chatType) {
            // ESE eID签名
            if (!StringUtils2.isValid(signCmd)) {
                rc = TeIDResultCode.RC_01;
                String errorMsg = "参数signCmd无效";
                buildLastError(rc.getIndex(), errorMsg);
            } else if (null == eIDSignPacket) {
                rc = TeIDResultCode.RC_01;
                String errorMsg = "参数eIDSignPacket为空";
                buildLastError(rc.getIndex(), errorMsg);
            } else {
                SignPacketBuilder builder = new SignPacketBuilder();
                if (!builder.parse(chatType, signCmd)) {
                    rc = TeIDResultCode.RC_06;
                    buildLastError(rc.getIndex(), builder.getError());
                } else {
                    // Kept in the engine field so it can be placed into the response packet after
                    // signing.
                    strRelationId = builder.getRelationId();
                    LogUtil2.log("eID_PerformSign - strRelationId = " + "\""
                            + strRelationId + "\"");

                    String signCmdFromBuilder = builder.getSignCmd();
                    LogUtil2.log("eID_PerformSign - signCmd = " + "\""
                            + signCmdFromBuilder + "\"");

                    ESESignResult signResult = new ESESignResult();

                    LogUtil2.log("eID_PerformSign - eSEeIDAdapter.sign BEGIN");
                    // The adapter signs the inner command taken from the parsed packet, not the
                    // raw signCmd string. Its return value is compared with RC_00's index.
                    long eErrorCode = eSEeIDAdapter.signData(
                            signCmdFromBuilder, signResult);
                    LogUtil2.log("eID_PerformSign - eSEeIDAdapter.sign END");

                    if (TeIDResultCode.RC_00.getIndex() == eErrorCode) {
                        String signResponse = signResult.data;
                        LogUtil2.log("eID_PerformSign - signResultData = "
                                + "\"" + signResult.data + "\"");
                        String packet = new SignPacketBuilder()//
                                .start() //
                                .type(4)//
                                .relationId(strRelationId) //
                                .signData(signResponse)//
                                .build();
                        eIDSignPacket.data = packet;
                        LogUtil2.log("eID_PerformSign - result.data = " + "\""
                                + eIDSignPacket.data + "\"");
                        setLastError("");
                    } else {
                        // The cancel state is checked only after the success comparison fails. A
                        // user cancel gives RC_04; any other adapter code gives RC_03, both with
                        // the adapter message tagged "ESE".
                        if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == eErrorCode) {
                            String errorMsg = eSEeIDAdapter.getMessage();
                            LogUtil2.log(errorMsg);
                            rc = TeIDResultCode.RC_04;
                            buildLastError(rc.getIndex(), errorMsg, "ESE");
                            return rc.getIndex();
                        } else {
                            String errorMsg = eSEeIDAdapter.getMessage();
                            rc = TeIDResultCode.RC_03;
                            buildLastError(rc.getIndex(), errorMsg, "ESE");
                            return rc.getIndex();
                        }
                    }
                }
            }
        } else {
            // Holds the SIM manager's APDU result, which is compared with SolsaLiaResultCode.RC_00
            // rather than TeIDResultCode.
            long rcFromManager = 0;
            if (3 == chatType) {
                if (!StringUtils2.isValid(signCmd)) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数signCmd无效";
                    buildLastError(rc.getIndex(), errorMsg);
                } else if (null == eIDSignPacket) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数eIDSignPacket为空";
                    buildLastError(rc.getIndex(), errorMsg);
                } else {
                    SignPacketBuilder builder = new SignPacketBuilder();
                    if (!builder.parse(chatType, signCmd)) {
                        rc = TeIDResultCode.RC_06;
                        buildLastError(rc.getIndex(), builder.getError());
                    } else {
                        strRelationId = builder.getRelationId();
                        LogUtil2.log("eID_PerformSign - strRelationId = "
                                + "\"" + strRelationId + "\"");

                        String apdu = builder.getSignCmd();
                        LogUtil2.log("eID_PerformSign - apdu = " + "\"" + apdu
                                + "\"");

                        // The channel is opened again here, because every eID_GetInfo branch that
                        // touched the SIM released the manager before returning.
                        SolsaLiaManager manager = SolsaLiaManager.getInstance(context);
                        // 打开SIM card OMA通道
                        StringResult openChannelErrorMsg = new StringResult();
                        boolean ret = ChannelUtils.openChannel(
                                SolsaLiaChannelSelectPolicy.CH_OMA, manager,
                                openChannelErrorMsg);
                        if (ret) {
                            // 执行签名
                            byte[] apduCmd = StringUtils2.hexToBytes(apdu);
                            StringResult signCmdResult = new StringResult();
                            // The hex sign command from the packet is turned into bytes and sent
                            // as a single APDU. The card response arrives as text in
                            // signCmdResult.data.
                            rcFromManager = manager.sendApdu(apduCmd,
                                    signCmdResult);
                            if (SolsaLiaResultCode.RC_00.getIndex() == rcFromManager) {
                                LogUtil2.log("eID_PerformSign - signPacket = "
                                        + signCmdResult.data);
                                // A success code with a null or empty response still fails with
                                // RC_03. Every exit from this block releases the manager first.
                                if ((signCmdResult.data != null)
                                        && (signCmdResult.data.length() > 0)) {
                                    String signResponse = signCmdResult.data;
                                    LogUtil2.log("eID_PerformSign - signPacket = "
                                            + "\"" + signResponse + "\"");

                                    // 释放通道
                                    LogUtil2.log("eID_PerformSign - releaseChannel"
                                            + " begin");
                                    // Release happens once the response string has been copied
                                    // out, before the output packet is built.
                                    ChannelUtils.release(manager);
                                    LogUtil2.log("eID_PerformSign - releaseChannel"
                                            + " end");
                                    // 封装数据
                                    String packet = new SignPacketBuilder()
                                            .start() //
                                            .type(3)//
                                            .relationId(strRelationId) //
                                            .signData(signResponse)//
                                            .build();
                                    eIDSignPacket.data = packet;
                                    LogUtil2.log("eID_PerformSign - result.data = "
                                            + "\"" + eIDSignPacket.data + "\"");
                                    setLastError("");
                                    return TeIDResultCode.RC_00.getIndex();
                                }
                                // 释放通道
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " begin");
                                ChannelUtils.release(manager);
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " end");
                                rc = TeIDResultCode.RC_03;
                                buildLastError(rc.getIndex(),
                                        "执行签名指令失败：" + "卡片响应为空。", "OMA");
                                return rc.getIndex();
                            } else {
                                // A non-success APDU result reports RC_03 with the manager's last
                                // error text, and the manager is released before returning.
                                rc = TeIDResultCode.RC_03;
                                buildLastError(
                                        rc.getIndex(),
                                        "执行签名指令失败："
                                                + manager.getLastError(), "OMA");
                                // 释放通道
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " begin");
                                ChannelUtils.release(manager);
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " end");
                                return rc.getIndex();
                            }
                        } else {
                            // An openChannel failure gives RC_03 here, while eID_GetInfo's OMA
                            // branch reports the same failure as RC_02.
                            rc = TeIDResultCode.RC_03;
                            buildLastError(rc.getIndex(),
                                    openChannelErrorMsg.data, "OMA");
                            // 释放通道
                            LogUtil2.log("eID_PerformSign - releaseChannel"
                                    + " begin");
                            ChannelUtils.release(manager);
                            LogUtil2.log("eID_PerformSign - releaseChannel"
                                    + " end");
                            return rc.getIndex();
                        }
                    }
                }
            } else if (5 == chatType) {// UICC签名
                if (!StringUtils2.isValid(signCmd)) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数signCmd无效";
                    buildLastError(rc.getIndex(), errorMsg);
                } else if (null == eIDSignPacket) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数eIDSignPacket为空";
                    buildLastError(rc.getIndex(), errorMsg);
                } else {
                    SignPacketBuilder builder = new SignPacketBuilder();
                    if (!builder.parse(chatType, signCmd)) {
                        rc = TeIDResultCode.RC_06;
                        buildLastError(rc.getIndex(), builder.getError());
                    } else {
                        strRelationId = builder.getRelationId();
                        LogUtil2.log("eID_PerformSign - strRelationId = "
                                + "\"" + strRelationId + "\"");

                        String apdu = builder.getSignCmd();
                        LogUtil2.log("eID_PerformSign - apdu = " + "\"" + apdu
                                + "\"");

                        // Mirrors the OMA branch, but opens CH_UICC and tags errors "UICC". The
                        // response packet still uses type 3.
                        SolsaLiaManager manager = SolsaLiaManager.getInstance(context);
                        // 打开SIM card UICC通道
                        StringResult openChannelErrorMsg = new StringResult();
                        boolean ret = ChannelUtils.openChannel(
                                SolsaLiaChannelSelectPolicy.CH_UICC, manager,
                                openChannelErrorMsg);
                        if (ret) {
                            // 执行签名
                            byte[] apduCmd = StringUtils2.hexToBytes(apdu);
                            StringResult signCmdResult = new StringResult();
                            // The same single-APDU exchange as the OMA branch, with the manager's
                            // code compared against SolsaLiaResultCode.RC_00.
                            rcFromManager = manager.sendApdu(apduCmd,
                                    signCmdResult);
                            if (SolsaLiaResultCode.RC_00.getIndex() == rcFromManager) {
                                LogUtil2.log("eID_PerformSign - signPacket = "
                                        + signCmdResult.data);
                                if ((signCmdResult.data != null)
                                        && (signCmdResult.data.length() > 0)) {
                                    String signResponse = signCmdResult.data;
                                    LogUtil2.log("eID_PerformSign - signPacket = "
                                            + "\"" + signResponse + "\"");

                                    // 释放通道
                                    LogUtil2.log("eID_PerformSign - releaseChannel"
                                            + " begin");
                                    ChannelUtils.release(manager);
                                    LogUtil2.log("eID_PerformSign - releaseChannel"
                                            + " end");
                                    // 封装数据（UICC与OMA使用相同的包类型）
                                    String packet = new SignPacketBuilder()
                                            .start() //
                                            .type(3)//
                                            .relationId(strRelationId) //
                                            .signData(signResponse)//
                                            .build();
                                    eIDSignPacket.data = packet;
                                    LogUtil2.log("eID_PerformSign - result.data = "
                                            + "\"" + eIDSignPacket.data + "\"");
                                    setLastError("");
                                    return TeIDResultCode.RC_00.getIndex();
                                }
                                // 释放通道
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " begin");
                                ChannelUtils.release(manager);
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " end");
                                rc = TeIDResultCode.RC_03;
                                buildLastError(rc.getIndex(),
                                        "执行签名指令失败：" + "卡片响应为空。", "UICC");
                                return rc.getIndex();
                            } else {
                                rc = TeIDResultCode.RC_03;
                                buildLastError(
                                        rc.getIndex(),
                                        "执行签名指令失败："
                                                + manager.getLastError(), "UICC");
                                // 释放通道
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " begin");
                                ChannelUtils.release(manager);
                                LogUtil2.log("eID_PerformSign - releaseChannel"
                                        + " end");
                                return rc.getIndex();
                            }
                        } else {
                            rc = TeIDResultCode.RC_03;
                            buildLastError(rc.getIndex(),
                                    openChannelErrorMsg.data, "UICC");
                            // 释放通道
                            LogUtil2.log("eID_PerformSign - releaseChannel"
                                    + " begin");
                            ChannelUtils.release(manager);
                            LogUtil2.log("eID_PerformSign - releaseChannel"
                                    + " end");
                            return rc.getIndex();
                        }
                    }
                }
            } else if (2 == chatType) {
                // SMS signing involves no hardware. The output packet is type 2 and carries only
                // the parsed relation id.
                if (!StringUtils2.isValid(signCmd)) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数signCmd无效";
                    buildLastError(rc.getIndex(), errorMsg);
                } else if (null == eIDSignPacket) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数eIDSignPacket为空";
                    buildLastError(rc.getIndex(), errorMsg);
                } else {
                    SignPacketBuilder builder = new SignPacketBuilder();
                    if (!builder.parse(chatType, signCmd)) {
                        rc = TeIDResultCode.RC_06;
                        buildLastError(rc.getIndex(), builder.getError());
                    } else {
                        strRelationId = builder.getRelationId();
                        LogUtil2.log("eID_PerformSign - strRelationId = "
                                + "\"" + strRelationId + "\"");

                        String packet = new SignPacketBuilder()//
                                .start()//
                                .type(2)//
                                .relationId(strRelationId)//
                                .build();
                        eIDSignPacket.data = packet;
                        LogUtil2.log("eID_PerformSign - result.data = " + "\""
                                + eIDSignPacket.data + "\"");
                        setLastError("");
                    }
                }
            } else {
                // Covers chatType 1 (NFC). The command is parsed and strRelationId stored, but
                // eIDSignPacket is never written, so the caller gets RC_00 with its output
                // unchanged. Type-1 signature packets are built by the TeIDSignResult overload.
                if (!StringUtils2.isValid(signCmd)) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数signCmd无效";
                    buildLastError(rc.getIndex(), errorMsg);
                } else if (null == eIDSignPacket) {
                    rc = TeIDResultCode.RC_01;
                    String errorMsg = "参数eIDSignPacket为空";
                    buildLastError(rc.getIndex(), errorMsg);
                } else {
                    SignPacketBuilder builder = new SignPacketBuilder();
                    if (!builder.parse(chatType, signCmd)) {
                        rc = TeIDResultCode.RC_06;
                        buildLastError(rc.getIndex(), builder.getError());
                    } else {
                        strRelationId = builder.getRelationId();
                        LogUtil2.log("eID_PerformSign - strRelationId = "
                                + "\"" + strRelationId + "\"");
                        setLastError("");
                    }
                }
            }
        }

        // Reached by every path that did not return early: success on ESE, SMS and NFC, any
        // argument or parse failure, and the 0xff case.
        return rc.getIndex();
    }

    /**
     * Produces just the code's meaning, with no detail or channel in brackets.
     */
    private String buildLastError(long errorCode) {
        return buildLastError(errorCode, "");
    }

    /**
     * Delegates with an empty channel, so any detail text appears in brackets without a channel
     * prefix.
     */
    private String buildLastError(long errorCode, String errorMsg) {
        return buildLastError(errorCode, errorMsg, "");
    }

    /**
     * Composes the meaning, then "(message)" or "(channel->message)". For example, RC_02 with
     * message "no card" and channel "OMA" gives RC_02's meaning followed by "(OMA->no card)". An
     * empty message drops the brackets even when a channel is given. The text is stored and also
     * returned, though callers here ignore the return value.
     */
    private String buildLastError(long errorCode, String errorMsg, String ch) {
        // The code is looked up in TeIDResultCode, including the code the UICC query branch passes
        // straight from the SIM manager.
        String meaning = TeIDResultCode.getEnum(errorCode).getMeaning();

        if (!TextUtils.isEmpty(errorMsg)) {
            if (TextUtils.isEmpty(ch)) {
                meaning = meaning + "(" + errorMsg + ")";
            } else {
                meaning = meaning + "(" + ch + "->" + errorMsg + ")";
            }
        }

        lastError = meaning;

        return lastError;
    }

    /**
     * 获取eID调用API的最后一条错误信息
     *
     * @return 操作TeiD返回错误信息（描述详见{@link TeIDResultCode}）
     */
    public String eID_GetLastError() {
        // Returns the text from the last call that failed, or an empty string if a later success
        // cleared it.
        return this.lastError;
    }

    /**
     * The SMS info packet is type 2 carrying the mobile number, which checkReqParams has already
     * validated.
     */
    private String prepareSmsPacket(String mobileNo) {
        LogUtil2.log("prepareSmsPacket - mobileNo = " + "\"" + mobileNo + "\"");
        String packet = new SignPacketBuilder()//
                .start()//
                .type(2)//
                .mobileNo(mobileNo)//
                .build();
        return packet;
    }

    /**
     * The NFC info packet carries only type 1 and no device data.
     */
    private String prepareNfcPacket() {
        String packet = new SignPacketBuilder()//
                .start()//
                .type(1)//
                .build();
        return packet;
    }

    /**
     * Reads carrier info through the SIM manager, decodes it from Base64 and wraps the bytes as a
     * type-3 packet for both OMA and UICC; ch only labels error messages. A manager failure
     * becomes RC_02. This method does not release the manager; its callers do.
     */
    private long prepareOmaPacket(StringResult result, String ch) {
        SolsaLiaManager manager = SolsaLiaManager.getInstance(context);
        // 读取载体自定义标识
        IdCarrierInfo carrierInfo = new IdCarrierInfo();
        long rc = manager.fetchIdCarrierInfo(carrierInfo);
        if (SolsaLiaResultCode.RC_00.getIndex() != rc) {
            String errorMsg = manager.getLastError();
            LogUtil2.log("读取eID载体自定义标识失败：" + errorMsg);
            rc = TeIDResultCode.RC_02.getIndex();
            buildLastError(rc, errorMsg, ch);
            return rc;
        } else {
            String apduBase64 = carrierInfo.data;
            LogUtil2.log("prepareOmaPacket - idcarrier base64 = " + "\""
                    + apduBase64 + "\"");
            // The carrier data arrives as Base64 text and is decoded to raw bytes so the builder
            // can embed them.
            byte[] apduRespData = StringUtils2.decodeBase64(apduBase64);

            String packet = new SignPacketBuilder()//
                    .start()//
                    .type(3)//
                    .apdu(apduRespData)//
                    .build();
            result.data = packet;
            setLastError("");
            return TeIDResultCode.RC_00.getIndex();
        }
    }

    /**
     * The ESE counterpart of prepareOmaPacket: adapter info, then Base64 decoding, then a type-4
     * packet. Any adapter result other than the RC_00 index becomes RC_02. The adapter's numeric
     * code is appended in brackets; for example, code 5 gives the adapter message followed by
     * "(5)".
     */
    private long prepareeSEPacket(StringResult result) {
        EIDInfoResult eErrorCode = new EIDInfoResult();
        LogUtil2.log("prepareeSEPacket - eSEeIDAdapter.geteIDInfo BEGIN");
        long r = eSEeIDAdapter.fetchEidInfo(eErrorCode);
        LogUtil2.log("prepareeSEPacket - eSEeIDAdapter.geteIDInfo END");
        if (TeIDResultCode.RC_00.getIndex() != r) {
            String errorMsg = eSEeIDAdapter.getMessage() + "(" + r + ")";
            r = TeIDResultCode.RC_02.getIndex();
            buildLastError(r, errorMsg, "ESE");
            return r;
        }

        // The adapter's info result holds Base64 text, decoded here in the same way as the SIM
        // carrier data.
        String apduBase64 = eErrorCode.data;
        LogUtil2.log("idcarrier base64 = " + "\"" + apduBase64 + "\"");
        byte[] apduRespData = StringUtils2.decodeBase64(apduBase64);

        String packet = new SignPacketBuilder()//
                .start()//
                .type(4)//
                .apdu(apduRespData)//
                .build();
        result.data = packet;
        setLastError("");
        return TeIDResultCode.RC_00.getIndex();
    }
}
