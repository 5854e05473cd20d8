/*
 * A singleton that opens a UICC channel first and then, when OMAPI is present, an OMA
 * secure-element channel. It records each opened channel in a map keyed by channel type and sends
 * APDUs through whichever helper the caller names. init stores the AID, listener and channel list.
 * On first use, or after closeChannel, it runs initOma: the UICC attempt is synchronous, and the
 * OMA result arrives later through cardConnCallback. transApdu selects a helper and sends through
 * transmitPart, which runs sendApdu on an executor thread and waits on a ConditionVariable; it
 * follows 61xx status words with GET RESPONSE commands. closeChannel resets the shared state and
 * drops the singleton.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solvetec.eid.callback.CardConnCallback;
import com.solvetec.eid.callback.ChannelOpenListener;
import com.solvetec.eid.bean.CardResult;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESSystemHelper;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.AppExecutors;
import com.solvetec.eid.utils.FCharUtils;
import com.solvetec.eid.utils.SystemUtil;
import com.solvetec.eid.utils.TMKeyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * uicc模式优先
 */
public class TmKeyManager extends KeyManagerBase {

    /**
     * Cleared by closeChannel, so the next getInstance builds a fresh manager with helpers not yet
     * initialized.
     */
    private static TmKeyManager instance;
    /**
     * Maps each opened channel type to the helper serving it; transApdu and getOpenChannelResponse
     * look up here, and both treat a null map as failure.
     */
    private HashMap<ChannelType, SimChannel> channelMap;
    /**
     * Caller-supplied list that addChannel appends opened types to; after closeChannel it is null
     * and transApdu returns the default "0001" result.
     */
    private ArrayList<ChannelType> channelList;
    /**
     * Set by initOma and cleared by closeChannel; while true, init neither recreates the map nor
     * rebuilds helpers.
     */
    private boolean simHelperInitialized = false;

    /**
     * Closed before each posted send and opened by the worker in its finally block; the caller
     * blocks on it for up to 300000 ms, that is five minutes.
     */
    private ConditionVariable apduLock = new ConditionVariable();

    /**
     * Read by markEnd for the elapsed time; markEnd resets both to 0 after logging.
     */
    private long startTime = 0, endTime = 0;
    private boolean apduBusy = false;//有可能两个线程同时访问到这里 后访问到的进来会等待先访问的结束

    /**
     * Static, so they outlive closeChannel; init empties them and getLogs joins whichever are
     * non-empty.
     */
    private static String omaLog = "";
    private static String uiccLog = "";

    private boolean omapiAvailable = false;
    /**
     * Filled from Build.VERSION.SDK_INT in initOma; 28 and above selects sesSystemHelper, lower
     * values select sesDefaultHelper, throughout this class.
     */
    private int sdkVersion = 0;

    /**
     * Called without a null check from the callback and from initUiccHelper; code 1 reports UICC,
     * 2 reports OMA, 0 reports failure.
     */
    private ChannelOpenListener openListener = null;
    private Context context;

    private TmKeyManager() {
    }

    /**
     * 回调通知机制
     */
    private CardConnCallback cardConnCallback = new CardConnCallback() {
        // Both the UICC and OMA helpers are constructed with this callback; it runs on whatever
        // thread the helper reports from.
        @Override
        public void onOpenResult(boolean isSuccess, String msg) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState" +
                    ">>>当前线程ID：" + Thread.currentThread().getId());
            TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState" +
                    ">>>isSuccess:" + isSuccess + ">>>msg:" + msg);
            if (isSuccess) {
                // State 1 was set by initUiccHelper, so OMA is registered as an extra channel
                // while simHelper stays the UICC helper and cardFound is left unchanged.
                if (cardConnState == 1) {// UICC模式连接成功 初始化SE还需执行
                    channelOpened = true;
                    addChannel(ChannelType.CHANNEL_OMA);
                    if(sdkVersion>=28){
                        channelMap.put(ChannelType.CHANNEL_OMA,sesSystemHelper);
                    }else{
                        channelMap.put(ChannelType.CHANNEL_OMA,sesDefaultHelper);
                    }
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,UICC 连接成功，记录OMA通道状态,msg:" + msg);
                    markEnd("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                    openListener.onChannelOpened(true, 2, "OMA");
                    return;
                }
                TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                markEnd("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                // Without UICC, OMA becomes the active channel: state 2 and simHelper switches to
                // the helper matching the API level.
                cardConnState = 2;
                TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaDefaultOpenState>>>sysVersion:" + sdkVersion);
                if(sdkVersion>=28){
                    simHelper = sesSystemHelper;
                }else{
                    simHelper = sesDefaultHelper;
                }
                markEnd("OMA_OPEN_SUCCESS>>>hasCard:" + cardFound);
                // If cardFound was already true, for example from an earlier hasCard call, OMA is
                // neither put in the map nor reported to the listener.
                if (!cardFound) {
                    cardFound = true;
                    omaLog = "";
                    addChannel(ChannelType.CHANNEL_OMA);
                    if(sdkVersion>=28){
                        channelMap.put(ChannelType.CHANNEL_OMA,sesSystemHelper);
                    }else{
                        channelMap.put(ChannelType.CHANNEL_OMA,sesDefaultHelper);
                    }
                    openListener.onChannelOpened(true, 2, "OMA");
                }
            } else {
                TMKeyLog.e("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg);
                channelOpened = false;
                // Failures are reported only when UICC is not connected, so a UICC session never
                // hears of an OMA failure.
                if(cardConnState!=1){
                    // Below API 28 the helper's init count is updated through deleteInitSeCount,
                    // and failure is reported only once getInitSeCount returns 0.
                    if(sdkVersion<28&&sesDefaultHelper!=null){
                        ((SESDefaultHelper) sesDefaultHelper).deleteInitSeCount();
                        int initSeCount = ((SESDefaultHelper) sesDefaultHelper).getInitSeCount();
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "getInitSeCount:" + initSeCount);
                        if(initSeCount==0){
                            openListener.onChannelOpened(false, 0, "OMA模式打开通道失败");
                        }
                    }else if(sdkVersion>=28&&sesSystemHelper!=null){
                        openListener.onChannelOpened(false, 0, "OMA模式打开通道失败");
                    }
                }
            }
        }
    };

    /**
     * 获取TmKeyManager对象
     *
     * @return
     */
    public static TmKeyManager getInstance() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "getInstace");
        // The new instance starts with simHelperInitialized false, so the following init builds
        // the helpers.
        if (instance == null) {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "tmKeyManager is null");
            instance = new TmKeyManager();
            instance.simHelperInitialized = false; //OMA对象参数初始化
        }
        return instance;
    }

    /**
     * @param context
     * @param aid         aid
     * @param channelList 通道列表
     * @param listener
     */
    public void init(Context context, String aid, ArrayList<ChannelType> channelList, ChannelOpenListener listener) {
        // The listener must be non-null, since helper callbacks invoke it directly.
        TMKeyLog.d("SolvetecEID_TmKeyManager", "init");
        this.context = context;
        this.channelList = channelList;
        // The map is new only when the helpers are set up below; a second init keeps their channels.
        if (!simHelperInitialized) {
            this.channelMap = new HashMap<>();
        }
        this.openListener = listener;
        this.aidName = aid;
        // When useSimChannel is false the aid argument is ignored, and SimChannel.AID_NXY is
        // applied through the static setAID.
        if (!useSimChannel) {
            this.aidName = SimChannel.AID_NXY;
        }
        SimChannel.setAID(aidName);

        omaLog = "";
        uiccLog = "";

        // A fresh CardResult is created on every init, including repeated calls that skip helper
        // setup.
        cardResult = new CardResult();
        TMKeyLog.d("SolvetecEID_TmKeyManager", "isInitSimHelper:" + simHelperInitialized);
        // Helpers are set up only once. A second init call only resets the logs and AID, until
        // closeChannel clears the flag.
        if (!simHelperInitialized) {
            initOma();
        }
    }

    /**
     * OMA非阻塞打开安全通道模式 SE
     */
    private void initOma() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initOMA");
        // The flag is set before either open attempt, so a failed UICC or OMA start is not retried
        // until closeChannel clears it.
        simHelperInitialized = true;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "model:" + SystemUtil.getMODEL());
        sdkVersion = Build.VERSION.SDK_INT;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSESDefaultHelper>>>sysVersion:" + sdkVersion);
        //先初始化UICC
        boolean isUICCConn = false;
        // UICC is tried first; OMA is still started afterwards regardless of the UICC result, so
        // both channels can end up in the map.
        if (uiccEnabled) {
            isUICCConn = initUiccHelper();
        }
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSimHelper>>>uiccOpenRes:" + isUICCConn);
        // Short-circuit evaluation means checkOmapiAvailable, and its sets of omapiAvailable, run
        // only when omapiEnabled is true.
        if (omapiEnabled && checkOmapiAvailable()) {
            initSesHelper();
        }
    }

    /**
     * OMA模式
     */
    private void initSesHelper() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initSESDefaultHelper");
        markStart("initSESDefaultHelper");

        // initSimHelper starts the connection; its outcome arrives in cardConnCallback, where
        // markEnd closes the timing opened by markStart here.
        if (sdkVersion >= 28) {
            sesSystemHelper = new SESSystemHelper(context,cardConnCallback);
            sesSystemHelper.initSimHelper();
        } else {
            sesDefaultHelper = new SESDefaultHelper(context,cardConnCallback);
            sesDefaultHelper.initSimHelper();
        }
    }


    /**
     * 初始化uicc 并检查是否支持
     */
    private boolean initUiccHelper() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "initUICCHelper");
        markStart("initUICCHelper");
        // The open is synchronous, unlike the OMA path, so its result is known before initOma
        // continues.
        uiccHelper = new UICCHelper(context, cardConnCallback);
        if (uiccHelper.isSupport()) {
            boolean isUICC = uiccHelper.open();
            TMKeyLog.d("SolvetecEID_TmKeyManager", "isUICC:"+isUICC);
            if (isUICC) {
                // simHelper must point at the UICC helper before hasCard, because the card check
                // runs against the current helper.
                cardConnState = 1;
                simHelper = uiccHelper;
                // With no card, state and simHelper are rolled back and false is returned without
                // calling the listener.
                if (!hasCard()) { //判断是否插卡
                    cardConnState = 0;
                    simHelper = null;
                    isUICC = false;
                } else {
                    addChannel(ChannelType.CHANNEL_UICC);
                    channelMap.put(ChannelType.CHANNEL_UICC, uiccHelper);
                    uiccLog = "";
                    openListener.onChannelOpened(true, 1, "UICC");
                }
            }
            markEnd("UICC connect end");
            return isUICC;
        } else {
            // Leaving the field null makes closeChannel skip closing an unsupported UICC helper.
            uiccHelper = null;
            markEnd("UICC connect end");
            return false;
        }
    }

    /**
     * 检查OMAPI是否可用
     *
     * @return
     */
    public boolean checkOmapiAvailable() {
        try {
            // From API 28 only the platform android.se.omapi classes are probed; below that the
            // org.simalliance service package must be installed and its classes loadable.
            if (sdkVersion >= 28) {
                Class.forName("android.se.omapi.SEService");
                Class.forName("android.se.omapi.SEService$OnConnectedListener");
                TMKeyLog.d("SolvetecEID_TmKeyManager", "SEService$OnConnectedListener is exist");
            } else {
                PackageInfo pkg = context.getPackageManager().getPackageInfo("org.simalliance.openmobileapi.service", 0);
                String versionName = pkg.versionName;
                String versionCode = pkg.versionCode + "";
                if (versionName != null || versionCode != null) {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "versionName=" + versionName + ">>>versionCode = " + versionCode);
                }
                Class.forName("org.simalliance.openmobileapi.SEService$CallBack");
                Class.forName("org.simalliance.openmobileapi.service.ISmartcardServiceCallback$Stub");
                TMKeyLog.d("SolvetecEID_TmKeyManager", "SEService$CallBack is exist");
            }
            // Reached only when every probe above succeeded; a missing package or class lands in a
            // catch and yields false.
            omapiAvailable = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            omapiAvailable = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            omapiAvailable = false;
        }

        return omapiAvailable;
    }

    /**
     * 关闭通道并重置参数
     */
    public void closeChannel() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "closeChannel");
        // Flags are reset first so a later init rebuilds helpers and rechecks the card.
        channelOpened = false;
        simHelperInitialized = false;
        cardFound = false;
        cardConnState = 0;

        // Each close is wrapped separately, so an exception from one helper still lets the others
        // close.
        if (sesDefaultHelper != null) {
            try {
                sesDefaultHelper.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "sesDefaultHelper.close>>>Exception:" + e.getMessage());
            }
        }
        if(sesSystemHelper!=null){
            try {
                sesSystemHelper.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "sesSystemHelper.close>>>Exception:" + e.getMessage());
            }
        }
        if (uiccHelper != null) {
            try {
                uiccHelper.close();
            } catch (Exception e) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "uiccHelper.close>>>Exception:" + e.getMessage());
            }
        }
        simHelper = null;
        sesDefaultHelper = null;
        uiccHelper = null;
        channelList = null;
        channelMap = null;
        // Static logs are kept, so getLogs still returns earlier errors until the next init.
        instance = null;
    }

    /**
     * 判断是否插卡
     *
     * @return true:有卡 false：无卡
     */
    public boolean hasCard() {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard start-->" + cardFound);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "model:" + SystemUtil.getMODEL());
        // A positive result is cached; a negative one is rechecked through getCardState on every
        // call, where 0 means a card is present.
        if (cardFound) return true;
        TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard>>>cardConnState:" + cardConnState);
        if (getCardState() == 0) {
            cardFound = true;
        } else {
            cardFound = false;
        }
        TMKeyLog.d("SolvetecEID_TmKeyManager", "hasCard end-->" + cardFound);
        return cardFound;
    }

    /**
     * 获取需要操作的SE通道指令集
     *
     * @param channelType 支持的通道类型
     * @return外围通道回应的指令集(sim/uicc/OMA安全通道)
     */
    public Result transApdu(ChannelType channelType, byte[] apdu) {
        // This default "0001" failure is what returns when the list or map is missing.
        result = new Result();
        result.setFlag(false);
        result.setStateCode("0001");
        result.setMessage(ResultStateCode.getResult("0001"));
        if (channelList == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelList is null");
            return result;
        }
        if (channelMap == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelMap is null");
            return result;
        }
        if (channelMap.containsKey(channelType)) {
            // Replaces the shared simHelper, so later calls that use it also go to this channel.
            simHelper = channelMap.get(channelType);
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>simHelper:" + simHelper.getClass().getSimpleName());
            result = transmitPart(apdu);
            resetState();
            // Example: reply "AABB6105" appends "AABB" and sends "00C0000005"; reply
            // "CCDDEEFF9000" is then appended whole, giving "AABBCCDDEEFF9000". A failing part
            // ends the loop and returns that failure instead.
            while (result.isFlag()) {
                String revData = result.getMessage();
                TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>revData:" + revData);
                // Replies shorter than a status word end the loop unchanged.
                if (TextUtils.isEmpty(revData) || revData.length() < 4) {
                    break;
                }
                String sw = revData.substring(revData.length() - 4);
                if (sw.startsWith("61")) {//61xx 需要二次获取
                    if (revData.length() > 4) {//如果包含返回数据
                        String revData1 = revData.substring(0, revData.length() - 4);
                        revBuffer.append(revData1);
                    }
                    String getRemainingAPDU = "00C00000" + sw.substring(2);
                    byte[] bResultAPDU = FCharUtils.hexString2ByteArray(getRemainingAPDU);
                    result = transmitPart(bResultAPDU);
                } else {
                    revBuffer.append(revData);
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>revSb:" + revBuffer.toString());
                    result.setMessage(revBuffer.toString());
                    break;
                }
            }
        } else {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>channelMap not containsKey(channelType)");
            // An unopened channel type yields "0005", distinct from the "0001" returned for
            // missing state.
            result.setStateCode("0005");
            result.setMessage(ResultStateCode.getResult("0005"));
        }
        return result;
    }

    /**
     * Kept in a field because the posted Runnable reads it after this method has built it.
     */
    private String pendingApdu = "";

    /**
     * Counts rewritten 00CF0000 commands; when it reaches 2, a timely result is replaced by "9502"
     * with flag true, and the count restarts at 0.
     */
    private int apduSegmentCount = 0;

    /**
     * 发送指令
     *
     * @param apdu
     * @return
     */
    private Result transmitPart(byte[] apdu) {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "transApduPart>>>apdu:" + FCharUtils.showResult16Str(apdu));
        String tempStr = FCharUtils.showResult16Str(apdu).toUpperCase();
        // Everything after the first eight hex characters is read as a length: "00CF000010" gives
        // 16 and becomes "00C00000" plus FCharUtils.int2HexStr(16). A zero or unparsable length
        // sends the command unchanged.
        if (!useSimChannel && tempStr.contains("00CF0000")) { //处理指令错返
            try {
                int lc = Integer.parseInt(tempStr.substring(8), 16);
                if(lc>0) {
                    pendingApdu = "00C00000" + FCharUtils.int2HexStr(lc);
                    apduSegmentCount++;
                }else{
                    pendingApdu = tempStr;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                pendingApdu = tempStr;
            }
        }else{
            pendingApdu = tempStr;
        }
        // Clearing happens on both the normal and the exception path below, so a failed exchange
        // does not leave later callers waiting.
        while (apduBusy) {
            SystemClock.sleep(200);//会阻塞当前线程 直到先访问的结束
        }
        apduBusy = true;
        try {
            // Result and exception are reset, and the lock is closed, before posting; if the
            // worker opened the lock before it was closed, block would wait for the full timeout.
            result = new Result();
            apduException = null;
            apduLock.close();
            AppExecutors.getAppExecutors().postScheduledExecutorThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = sendApdu(pendingApdu);
                    } catch (Exception e) {
                        apduException = e;
                        e.printStackTrace();
                    } finally {
                        TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
                        apduLock.open();
                    }
                }
            });
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie==" + new Date().getTime());
            // false means timeout; result then holds whatever the worker had written, or the fresh
            // empty Result.
            boolean notTimeOut = apduLock.block(300000L);
            TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>notTimeOut:" + notTimeOut);
            apduBusy = false;
            // A worker exception is rethrown so the catch below records it and returns "0004".
            if(apduException!=null){
                throw new Exception(apduException);
            }
            if (notTimeOut) {
                if (!useSimChannel && apduSegmentCount == 2) {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "transApdu>>>sendDataResult:" + result.toString());
                    result.setFlag(true);
                    result.setMessage("9502");
                    apduSegmentCount = 0;
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Whether this lands in the UICC or the OMA log depends on getMode.
            recordLog(Thread.currentThread().getStackTrace(), "指令交互异常-->" + e.toString());
            apduBusy = false;
            return new Result(false, "0004", ResultStateCode.getResult("0004"));
        }
    }

    /**
     * Does nothing when the list is null after closeChannel, or when the type is already present.
     */
    private void addChannel(ChannelType channelType) {
        ArrayList<ChannelType> list = channelList;
        if (list != null && !list.contains(channelType)) {
            channelList.add(channelType);
        }
    }

    private void markStart(String caller) {
        startTime = currentTime();
        TMKeyLog.e("SolvetecEID_TmKeyManager", caller + ">>>startTime:" + startTime);
    }

    /**
     * Without a prior markStart, startTime is 0, so totalTime equals the current epoch
     * milliseconds rather than a duration.
     */
    private void markEnd(String caller) {
        endTime = currentTime();
        TMKeyLog.e("SolvetecEID_TmKeyManager", caller + ">>>endTime:" + endTime + ">>>totalTime:" + (endTime - startTime));
        startTime = 0;
        endTime = 0;
    }

    /**
     * 获取外设返回信息
     *
     * @param elements 调用记录
     * @param log      返回信息
     */
    public static void recordLog(StackTraceElement[] elements, String log) {
        // Modes other than 1 and 2 discard the message; getInstance creates a new instance here if
        // closeChannel has run.
        if (getInstance().getMode() == 1) {
            setUiccLog(elements, log);
        } else if (getInstance().getMode() == 2) {
            setOmaLog(elements, log);
        }
    }

    public static void setUiccLog(StackTraceElement[] elements, String log) {
        if (elements == null) {
            uiccLog = log;
        } else {
            // Uses entry 2 of the supplied trace; an array shorter than three entries throws.
            uiccLog = elements[2].getClassName() + ":" + elements[2].getMethodName() + ":" + log;
        }
    }

    public static void setOmaLog(StackTraceElement[] elements, String log) {
        if (elements == null) {
            omaLog = log;
        } else {
            omaLog = elements[2].getClassName() + ":" + elements[2].getMethodName() + ":" + log;
        }
    }

    private long currentTime() {
        return new Date().getTime();
    }

    /**
     * Returns an empty string when neither log is set.
     */
    public static String getLogs() {
        String log = "";
        if (!TextUtils.isEmpty(uiccLog) && !TextUtils.isEmpty(omaLog)) {
            log = "UICC日志：" + uiccLog + "\nOMA日志：" + omaLog;
        } else if (!TextUtils.isEmpty(uiccLog)) {
            log = "UICC日志：" + uiccLog;
        } else if (!TextUtils.isEmpty(omaLog)) {
            log = "OMA日志：" + omaLog;
        }
        return log;
    }

    /**
     * 获取打开某个逻辑安全通道的返回信息
     *
     * @param channelType
     * @return
     */
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        // Any missing piece yields an empty array rather than null.
        if (channelList == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelList is null");
            return new byte[0];
        } else if (channelMap == null) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelMap is null");
            return new byte[0];
        } else if (!channelMap.containsKey(channelType)) {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>channelMap not containsKey(channelType)");
            return new byte[0];
        }
        simHelper = channelMap.get(channelType);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>simHelper:" + simHelper.getClass().getSimpleName());
        // With the SIM channel in use, the helper's stored select response is returned, and only
        // once a card was found.
        if (useSimChannel) {
            if (cardFound && simHelper != null) {
                return simHelper.getSelectResponse();
            }
        } else {
            // Otherwise a SELECT by AID_EID is sent through transApdu, which already follows 61xx
            // replies; this branch handles a reply that still ends in 61xx.
            if (cardConnState == 1 || cardConnState == 2) {
                Result result = transApdu(channelType, FCharUtils.hexString2ByteArray("00A40400" + FCharUtils.hexStr2LV(SimChannel.AID_EID)));
                TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse>>>result:" + result.isFlag());
                if (result.isFlag()) {
                    String rData = result.getMessage();
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse111>>>rData:" + rData);
                    String lenDate = "";
                    // 获取响应数据
                    if (rData != null && rData.length() >= 4) {
                        String sw = rData.substring(rData.length() - 4);
                        if (sw.startsWith("61")) {//61xx 需要二次获取
                            lenDate = sw.substring(2, 4);
                            try {
                                resetState();
                                // An exception from decodeResponse is swallowed and rData keeps
                                // the SELECT reply.
                                rData = decodeResponse(lenDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "getOpenChannelResponse222>>>rData:" + rData);
                    // The converted bytes include the trailing status word.
                    if (!TextUtils.isEmpty(rData))
                        return FCharUtils.hexString2ByteArray(rData);
                }
            }
        }
        return new byte[0];
    }
}
