/*
 * Drives a smart card through an Open Mobile API secure-element service over one logical channel.
 * A constructor binds or adopts an SEService, and a prepare method opens a session on the first
 * reader plus a logical channel. Every transaction method then sends APDUs through transmit, which
 * uses the shared channel field, so a prepare call or the three-argument constructor must come
 * first. The T_CPU_ methods chain many exchanges, check each reply with
 * CommonFunction.CheckCardRet and build hex result blocks, encrypting or decrypting with
 * TripleDESCoder under a key from a card reply. The YCTLOAD_ methods send one fixed-size buffer
 * and slice the reply into fields.
 */
package com.braberen.card.intf;

import android.content.Context;
import android.util.Log;

import com.braberen.card.util.CommonFunction;
import com.braberen.card.util.GetCardInfoRequest;
import com.braberen.card.util.GetCardInfoResp;
import com.braberen.card.util.LoadInitRequest;
import com.braberen.card.util.LoadInitResp;
import com.braberen.card.util.LoadRequest;
import com.braberen.card.util.LoadResp;
import com.braberen.card.util.LoadSubmitRequest;
import com.braberen.card.util.LoadSubmitResp;
import com.braberen.card.util.QryTransRecordRequest;
import com.braberen.card.util.QryTransRecordResp;
import com.braberen.card.util.TripleDESCoder;

import java.io.IOException;
import java.util.Arrays;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

/**
 * Implements SEService.CallBack so the one-argument constructor can pass itself as the listener
 * when it binds.
 */
public class YCTCardService implements SEService.CallBack {
    /**
     * Stays null when binding in a constructor threw; serviceIsConnected reports that case as
     * false.
     */
    private SEService seService;
    /**
     * Refreshed by each prepare call, and only index 0 is ever used.
     */
    private Reader[] readers;
    /**
     * Replaced by each successful prepare call; shutdown closes whichever session is current.
     */
    private Session session;
    /**
     * The single channel that transmit writes to; both prepare methods clear it first, so a failed
     * open leaves null rather than an earlier channel.
     */
    private Channel channel;
    private Context context;

    /**
     * Gates only the field dumps in the YCTLOAD_ and YCTLAOD_ methods; every other Log call runs
     * regardless of this flag.
     */
    private boolean SHOW_LOG = false;

    /**
     * Treats a service that never bound as disconnected instead of throwing on the null field.
     */
    public boolean serviceIsConnected() {
        if (seService != null)
            return seService.isConnected();
        else
            return false;
    }

    /**
     * Binds with this object as the callback. A SecurityException is logged with a hint about the
     * SMARTCARD permission, any other exception is logged with its message, and in both cases
     * seService stays null.
     */
    public YCTCardService(Context context) {
        try {
            seService = new SEService(context, this);
        } catch (SecurityException e) {
            Log.e(CommonFunction.LOG_TAG, "Binding not allowed, uses-permission org.simalliance.openmobileapi.SMARTCARD?");
        } catch (Exception e) {
            Log.e(CommonFunction.LOG_TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Same binding, but connection events go to the caller's listener and not to serviceConnected
     * in this class.
     */
    public YCTCardService(Context context, SEService.CallBack listener) {
        try {
            seService = new SEService(context, listener);
        } catch (SecurityException e) {
            Log.e(CommonFunction.LOG_TAG, "Binding not allowed, uses-permission org.simalliance.openmobileapi.SMARTCARD?");
        } catch (Exception e) {
            Log.e(CommonFunction.LOG_TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Adopts an already open service, session and channel without binding, so transmit can be used
     * at once; readers stays null until a prepare method runs.
     */
    public YCTCardService(SEService seService, Session session, Channel channel) {
        this.seService = seService;
        this.session = session;
        this.channel = channel;
    }

    /**
     * The connection event is not acted on here; callers read the state through
     * serviceIsConnected.
     */
    @Override
    public void serviceConnected(SEService seService) {
    }

    /**
     * Opens a session on the first reader and a logical channel with aidbyte, and returns true
     * only if a channel object results. An IOException from either open is printed and execution
     * goes on, so the null checks decide the result, not the exceptions.
     */
    public boolean prepareYCTUSERChannel() {
        Log.e(CommonFunction.LOG_TAG, "prepare YCTUSER Channel");
        // Cleared first so that a failed open cannot leave a channel from an earlier call in place
        // and yield true.
        channel = null;
        /* Get the list of available readers */
        Log.e(CommonFunction.LOG_TAG, "Retrieve available readers...");
        readers = seService.getReaders();
        // With no reader there is nothing to open a session on; returning here keeps readers[0]
        // from being read on an empty array.
        if (readers.length < 1) {
            return false;
        }
        /* Take the first Reader */
        Log.e(CommonFunction.LOG_TAG, "readers.length =  " + readers.length);
        Log.e(CommonFunction.LOG_TAG, "Create Session from the first reader...");
        Log.e(CommonFunction.LOG_TAG, "readers[0].getName() = " + readers[0].getName());
        try {
            // Only IOException is caught here, so runtime exceptions from openSession reach the
            // caller, unlike in prepareYCTLOADChannel.
            session = readers[0].openSession();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (session == null) {
            Log.e(CommonFunction.LOG_TAG, "openSession failed!");
            return false;
        } else
            Log.e(CommonFunction.LOG_TAG, "openSession success");
        /* Input AID bytes */
        Log.e(CommonFunction.LOG_TAG, "Create logical channel within the session...");
        // aidbyte is the identifier passed to openLogicalChannel below; LogeBytes prints it before
        // use.
        byte[] aidbyte = {};
        CommonFunction.LogeBytes("", aidbyte);
        /* Open logical channel with the provided aid bytes */
        try {
            // On IOException channel keeps the null set at the top, which makes the method return
            // false.
            channel = session.openLogicalChannel(aidbyte);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(CommonFunction.LOG_TAG, "openLogicalChannel success");
        Log.e(CommonFunction.LOG_TAG, "channel = " + channel);
        if (channel != null)
            return true;
        else
            return false;
    }

    /**
     * Follows the prepareYCTUSERChannel sequence but catches every Exception and retries each open
     * once after a pause. The calling thread can therefore block for about 3 s on the session and
     * 2 s on the channel, 5 s at worst.
     */
    public boolean prepareYCTLOADChannel() {
        Log.e(CommonFunction.LOG_TAG, "prepare YCTLOAD Channel");
        channel = null;
        /* Get the list of available readers */
        Log.e(CommonFunction.LOG_TAG, "Retrieve available readers...");
        readers = seService.getReaders();
        if (readers.length < 1) {
            return false;
        }
        /* Take the first Reader */
        Log.e(CommonFunction.LOG_TAG, "readers.length =  " + readers.length);
        Log.e(CommonFunction.LOG_TAG, "Create Session from the first reader...");
        Log.e(CommonFunction.LOG_TAG, "readers[0].getName() = " + readers[0].getName());
        try {
            session = readers[0].openSession();
        } catch (final Exception e1) {
            // retry once after a pause
            try {
                // The sleep sits inside the retry try block, so an interrupt during the pause
                // skips the second attempt and is only logged.
                Thread.sleep(3000);
                Log.e(CommonFunction.LOG_TAG, "openSession failed 1 ! 3s retry");
                session = readers[0].openSession();
            } catch (final Exception e2) {
                Log.e(CommonFunction.LOG_TAG, "openSession failed 2 !");
                e2.printStackTrace();
            }
            e1.printStackTrace();
        }
        if (session == null) {
            Log.e(CommonFunction.LOG_TAG, "openSession failed!");
            return false;
        } else
            Log.e(CommonFunction.LOG_TAG, "openSession success");
        /* Input AID bytes */
        Log.e(CommonFunction.LOG_TAG, "Create logical channel within the session...");
        // Same identifier handling as in prepareYCTUSERChannel; LogeBytes prints it before the
        // open.
        byte[] aidbyte = {};
        CommonFunction.LogeBytes("", aidbyte);
        /* Open logical channel with the provided aid bytes */
        try {
            channel = session.openLogicalChannel(aidbyte);
        } catch (final Exception e1) {
            // retry once after a pause
            try {
                // Waits 2000 ms before the single retry of the channel open.
                Thread.sleep(2000);
                Log.e(CommonFunction.LOG_TAG, "openLogicalChannel failed 2 ! 1s retry");
                channel = session.openLogicalChannel(aidbyte);
            } catch (final Exception e2) {
                Log.e(CommonFunction.LOG_TAG, "openLogicalChannel failed 2 !");
                e2.printStackTrace();
            }
            e1.printStackTrace();
        }
        // Null here means both attempts failed, because the field was cleared at the start of the
        // method.
        if (channel == null) {
            Log.e(CommonFunction.LOG_TAG, "openLogicalChannel failed!");
            return false;
        } else
            Log.e(CommonFunction.LOG_TAG, "openLogicalChannel success");
        Log.e(CommonFunction.LOG_TAG, "channel = " + channel);
        // Always true at this point, since a null channel returned false just above.
        if (channel != null)
            return true;
        else
            return false;
    }

    /**
     * Sends one command on the shared channel and returns the reply whole, including its last two
     * status bytes, which are logged as hex. Callers that need only the data strip those two bytes
     * themselves.
     */
    public byte[] transmit(byte[] command) {
        byte[] response = null;
        /* .. then transmit the command.. */
        CommonFunction.LogeBytes("transmit(): Send APDU command", command);
        try {
            // channel must already be set by a prepare method or by the three-argument
            // constructor.
            response = channel.transmit(command);
        } catch (IOException e) {
            e.printStackTrace();
            // No answer: CheckCardRet reads null as a card error.
            return null;
        }
        CommonFunction.LogeBytes("resp", response);
        /* Get the last two bytes of the response */
        StringBuffer sw1sw2 = new StringBuffer();
        // Reads the last two bytes, so any reply shorter than two bytes throws here instead of
        // returning.
        sw1sw2.append(CommonFunction.toHEXString(response[response.length - 2]));
        sw1sw2.append(CommonFunction.toHEXString(response[response.length - 1]));
        Log.e(CommonFunction.LOG_TAG, "" + sw1sw2.toString());
        byte[] dataresp = new byte[response.length - 2];
        return response;
    }

    /* Close the channel, session and the service */
    public void shutdown() {
        /* Close the channel */
        if (channel != null && channel.isClosed() == false) {
            // Closing runs channel, then session, then service, so the inner resource goes before
            // the one that holds it; each step is skipped when its object is absent or already
            // closed.
            Log.d(CommonFunction.LOG_TAG, "channel.close()");
            channel.close();
        }
        /* Close the Session */
        if (session != null && session.isClosed() == false) {
            Log.d(CommonFunction.LOG_TAG, "session.close()");
            session.close();
        }
        if (seService != null && seService.isConnected() == true) {
            Log.d(CommonFunction.LOG_TAG, "seService.shutdown()");
            seService.shutdown();
        }
    }

    /**
     * Runs the load-init flow on the card: checks a 16-byte data field and a 4-byte sequence, gets
     * a key from the card, gathers a series of card replies and sends an init command. It returns
     * the physical and logical card numbers, the balance from the init reply and a 104-byte
     * transinfo block whose middle 80 bytes are 3DES-encrypted under that key. A card error before
     * the final step returns RetCardErr with no data field set.
     */
    public LoadInitResp T_CPU_LOAD_INIT(LoadInitRequest req) {
        LoadInitResp resp_dto = new LoadInitResp();

        byte[] dataBytes = CommonFunction.StrToBytes(req.getData());
        byte[] cardtransseqBytes = CommonFunction.StrToBytes(req.getCardtransseq());
        Log.e("T_CPU_LOAD_INIT", "dataBytes len = " + dataBytes.length);
        Log.e("T_CPU_LOAD_INIT", "byte = " + Arrays.toString(dataBytes));
        // Exactly 16 bytes are required even though only bytes 0 to 3 are read below.
        if (dataBytes == null || dataBytes.length != 16) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }

        Log.e("T_CPU_LOAD_INIT", " cardtransseqBytes len = " + cardtransseqBytes.length);
        if (cardtransseqBytes == null || cardtransseqBytes.length != 4) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            Log.e("T_CPU_LOAD_INIT", "return 255 ");
            return resp_dto;
        }

        // The amount is the first four data bytes in the order given; it goes into both the key
        // request and the init command.
        byte[] v_amt = new byte[]{dataBytes[0], dataBytes[1], dataBytes[2], dataBytes[3]};
        byte[] checkBytes = {};

        Log.e("T_CPU_LOAD_INIT", "");
        byte[] response = transmit(checkBytes);
        // Every exchange in this method follows one rule: a reply that CheckCardRet does not
        // accept ends the call with RetCardErr.
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_LOAD_INIT", "SEND 0088000010");
        // sequence and amount, followed by their bitwise complements
        byte[] command = new byte[]{0x00, (byte) 0x88, 0x00, 0x00, 0x10, cardtransseqBytes[0], cardtransseqBytes[1], cardtransseqBytes[2], cardtransseqBytes[3], v_amt[0],
                v_amt[1], v_amt[2], v_amt[3], (byte) ~cardtransseqBytes[0], (byte) ~cardtransseqBytes[1], (byte) ~cardtransseqBytes[2], (byte) ~cardtransseqBytes[3],
                (byte) ~v_amt[0], (byte) ~v_amt[1], (byte) ~v_amt[2], (byte) ~v_amt[3]};
        // The command is 21 bytes: a 5-byte header whose last byte 0x10 counts the 16 data bytes,
        // which are the sequence, the amount, then the complement of each. Example: sequence 00 00
        // 00 01 and amount 00 00 03 E8 are followed by FF FF FF FE and FF FF FC 17; the (byte)
        // casts cut the int result of ~ back to one byte.
        response = transmit(command);
        // A rejected reply here returns before any card data is read or any field is set.
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        // response without SW1SW2 is the 3DES key
        byte[] key1 = new byte[response.length - 2];
        // key1 is as long as the reply minus its two status bytes; TripleDESCoder decides which
        // key lengths it accepts.
        for (int i = 0; i < response.length - 2; i++) {
            key1[i] = response[i];
        }

        // 获取卡信息
        Log.e("T_CPU_GET_CARDINFO", "");
        // This reply is kept whole because bytes 0 to 7 become physicalcardnum and are copied
        // again into the plaintext header.
        byte[] physicalResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(physicalResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        // The slices below reach byte 11, so this reply must hold at least 12 bytes; bytes 8 to 11
        // are only logged.
        String physicalcardnum = CommonFunction.BytesToHEXString(physicalResp,
                0, 8);//物理卡号，hex格式（8字节）
        String checkStep2 = physicalcardnum + " " + CommonFunction.BytesToHEXString(physicalResp, 8, 1)
                + " " + CommonFunction.BytesToHEXString(physicalResp, 9, 1) + " "
                + CommonFunction.BytesToHEXString(physicalResp, 10, 1) + " "
                + CommonFunction.BytesToHEXString(physicalResp, 11, 1);
        Log.e("checkStep2", checkStep2);

        Log.e("T_CPU_LOAD_INIT", "SEND 00B0950839");//00 B0 95 08 39
        // logicalResp gives the logical number at bytes 0 to 7 and later bytes 0 to 10 and 41 to
        // 56 of the plaintext block, so it must be at least 57 bytes long.
        byte[] logicalResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(logicalResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String logicalcardnum = CommonFunction.BytesToHEXString(logicalResp,
                0, 8);//逻辑卡号，hex格式（8字节）
        String logicalinfo = logicalcardnum + " "
                + CommonFunction.BytesToHEXString(logicalResp, 8, 2) + " "
                + CommonFunction.BytesToHEXString(logicalResp, 10, 1) + " "
                + CommonFunction.BytesToHEXString(logicalResp, 11, 30) + " "
                + CommonFunction.BytesToHEXString(logicalResp, 41, 16);
        Log.e("", logicalinfo);

        Log.e("T_CPU_LOAD_INIT", "SEND 00B0910001");//00 B0 91 00 01
        // Only flagResp[0] is used, once in the log and once in the plaintext block.
        byte[] flagResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(flagResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        Log.e("", CommonFunction.BytesToHEXString(flagResp, 0, 1));

        Log.e("T_CPU_LOAD_INIT", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_LOAD_INIT", "");
        // schemeResp bytes 0 and 1 appear twice in the plaintext block: after flagResp[0] and
        // again after initResp bytes 0 to 3.
        byte[] schemeResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(schemeResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String orischeme2 = CommonFunction.BytesToHEXString(schemeResp, 0, 2) + " "
                + CommonFunction.BytesToHEXString(schemeResp, 2, 2);
        Log.e("", orischeme2);

        Log.e("T_CPU_LOAD_INIT", "SEND 00B0951C05");//00 B0 95 1C 05
        // All five limitResp bytes go into the block; the log only splits them as 1, 1 and 3
        // bytes.
        byte[] limitResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(limitResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        orischeme2 = CommonFunction.BytesToHEXString(limitResp, 0, 1) + " "
                + CommonFunction.BytesToHEXString(limitResp, 1, 1) + " "
                + CommonFunction.BytesToHEXString(limitResp, 2, 3);
        Log.e("", orischeme2);

        Log.e("T_CPU_LOAD_INIT", "SEND 00B201C400");//00 B2 01 C4 00
        // recordResp must hold 23 bytes, and all of them are copied in order into the block.
        byte[] recordResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(recordResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        Log.e("", CommonFunction.BytesToHEXString(recordResp, 0, 23));

        Log.e("T_CPU_LOAD_INIT", "SEND 00B2184000");//00 B2 18 40 00
        // Only terminalResp bytes 3 to 7 reach the block; the s1 to s8 split runs to byte 21 for
        // the log, so this reply must hold at least 22 bytes.
        byte[] terminalResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(terminalResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String s1 = CommonFunction.BytesToHEXString(terminalResp, 0, 1);
        String s2 = CommonFunction.BytesToHEXString(terminalResp, 1, 1);
        String s3 = CommonFunction.BytesToHEXString(terminalResp, 2, 1);
        String s4 = CommonFunction.BytesToHEXString(terminalResp, 3, 2);
        String s5 = CommonFunction.BytesToHEXString(terminalResp, 5, 1);
        String s6 = CommonFunction.BytesToHEXString(terminalResp, 6, 1);
        String s7 = CommonFunction.BytesToHEXString(terminalResp, 7, 1);
        String s8 = CommonFunction.BytesToHEXString(terminalResp, 8, 14);
        orischeme2 = s1 + " " + s2 + " " + s3 + " " + s4 + " " + s5 + " " + s6 + " " + s7 + " " + s8;
        Log.e("", orischeme2);

        Log.e("T_CPU_LOAD_INIT", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_LOAD_INIT", "");// 80 50 00 02 0B 01 + 待充值金额
        command = new byte[]{(byte) 0x80, 0x50, 0x00, 0x02, 0x0B, 0x01, v_amt[0], v_amt[1], v_amt[2], v_amt[3],//额度
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // The init command is 16 bytes: a 5-byte header whose last byte 0x0B counts the 11 data
        // bytes, which are 0x01, the four amount bytes and six zero bytes.
        byte[] initResp = transmit(command);
        if (CommonFunction.CheckCardRet(initResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        // initResp is split as 4, 2, 1, 1, 4 and 4 bytes, 16 in all. The first four become
        // oribalance, and bytes 0 to 3 and 6 to 15 go into the block while bytes 4 and 5 are left
        // out.
        String creditforload = CommonFunction.BytesToHEXString(initResp, 0, 4);
        String tac = CommonFunction.BytesToHEXString(initResp, 4, 2);
        String keyindex = CommonFunction.BytesToHEXString(initResp, 6, 1);
        String algindentifier = CommonFunction.BytesToHEXString(initResp, 7, 1);
        String randomnum = CommonFunction.BytesToHEXString(initResp, 8, 4);
        String cardtransseq = CommonFunction.BytesToHEXString(initResp, 12, 4);
        orischeme2 = creditforload + " " + tac + " " + keyindex + " " + algindentifier
                + " " + randomnum + " " + cardtransseq;
        Log.e("", orischeme2);
        // These three fields are set before encryption, so an encryption failure still returns
        // them next to the error code.
        resp_dto.setPhysicalcardnum(physicalcardnum);//物理卡号，hex格式（8字节）
        resp_dto.setLogicalcardnum(logicalcardnum);//逻辑卡号，hex格式（8字节）
        resp_dto.setOribalance(creditforload);//hex格式（4字节）

        // cardinfo: 23 字节明文头 + 80 字节加密信息 + 1 字节结尾 = 104 字节
        byte[] cardinfo = new byte[104];
        // ii walks the plaintext header and ends at 23, the offset where the ciphertext is
        // written.
        int ii = 0;
        cardinfo[ii++] = cardtransseqBytes[0];//cardtransseq
        cardinfo[ii++] = cardtransseqBytes[1];//cardtransseq
        cardinfo[ii++] = cardtransseqBytes[2];//cardtransseq
        cardinfo[ii++] = cardtransseqBytes[3];//cardtransseq
        // A fixed 0x01 sits between sequence and amount, the same position it holds in the 32-byte
        // blocks of T_CPU_LOAD and T_CPU_GET_CARDINFO.
        cardinfo[ii++] = 0x01;
        cardinfo[ii++] = v_amt[0];//待充值金额（4字节）
        cardinfo[ii++] = v_amt[1];//待充值金额（4字节）
        cardinfo[ii++] = v_amt[2];//待充值金额（4字节）
        cardinfo[ii++] = v_amt[3];//待充值金额（4字节）
        // Six zero bytes fill the header between the amount and the eight physical card number
        // bytes.
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = physicalResp[0];//物理卡号
        cardinfo[ii++] = physicalResp[1];//物理卡号
        cardinfo[ii++] = physicalResp[2];//物理卡号
        cardinfo[ii++] = physicalResp[3];//物理卡号
        cardinfo[ii++] = physicalResp[4];//物理卡号
        cardinfo[ii++] = physicalResp[5];//物理卡号
        cardinfo[ii++] = physicalResp[6];//物理卡号
        cardinfo[ii++] = physicalResp[7];//物理卡号

        // The plaintext takes 27 logicalResp bytes, 1 flag, 2 scheme, 5 limit, 23 record, 4 init,
        // 2 scheme, 10 init and 5 terminal bytes, then the 0x88 end byte: 27+1+2+5+23+4+2+10+5+1 =
        // 80, ten whole 8-byte 3DES blocks.
        byte[] temp = new byte[]{//80字节
                //00B0950839 返回值
                logicalResp[0], logicalResp[1], logicalResp[2], logicalResp[3], logicalResp[4], logicalResp[5], logicalResp[6], logicalResp[7], logicalResp[8], logicalResp[9], logicalResp[10],
                logicalResp[41], logicalResp[42], logicalResp[43], logicalResp[44], logicalResp[45], logicalResp[46], logicalResp[47], logicalResp[48],
                logicalResp[49], logicalResp[50], logicalResp[51], logicalResp[52],
                logicalResp[53], logicalResp[54], logicalResp[55], logicalResp[56],
                //00B0910001 返回值
                flagResp[0],
                schemeResp[0], schemeResp[1],
                //00B0951C05 返回值
                limitResp[0], limitResp[1], limitResp[2], limitResp[3], limitResp[4],
                //00B201C400 返回值
                recordResp[0], recordResp[1], recordResp[2], recordResp[3], recordResp[4], recordResp[5], recordResp[6], recordResp[7],
                recordResp[8], recordResp[9], recordResp[10], recordResp[11], recordResp[12], recordResp[13], recordResp[14], recordResp[15],
                recordResp[16], recordResp[17], recordResp[18], recordResp[19], recordResp[20], recordResp[21], recordResp[22],
                //80500002 返回值
                initResp[0], initResp[1], initResp[2], initResp[3],
                schemeResp[0], schemeResp[1],
                initResp[6], initResp[7], initResp[8], initResp[9], initResp[10],
                initResp[11], initResp[12], initResp[13], initResp[14], initResp[15],
                //00B2184000 返回值
                terminalResp[3], terminalResp[4], terminalResp[5], terminalResp[6], terminalResp[7],
                (byte) 0x88
        };

        Log.e("cardinfo ori", CommonFunction.BytesToHEXString(temp, 0, temp.length));
        // ---------------------------3DES 卡信息加密---------------------------
        byte[] cardinfoencry;
        try {
            // On failure the card fields are already set, but transinfo stays unset and the return
            // code is an error.
            cardinfoencry = TripleDESCoder.encrypt(temp, key1);
        } catch (Exception e) {
            e.printStackTrace();
            resp_dto.setRetcode(CommonFunction.RectDecryptErr);
            return resp_dto;
        }
        Log.e("cardinfo encrypted", CommonFunction.BytesToHEXString(cardinfoencry, 0, cardinfoencry.length));
        // Only the first 80 ciphertext bytes are copied to offsets 23 to 102; a ciphertext shorter
        // than 80 bytes throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < 80; i++) {
            cardinfo[ii + i] = cardinfoencry[i];
        }
        cardinfo[103] = 0x00;

        // transinfo is the hex of the whole 104-byte block: plaintext header, ciphertext and the
        // closing zero byte.
        resp_dto.setTransinfo(CommonFunction.BytesToHEXString(cardinfo, 0, 104));

        // CardRetRight doubles as the success return code of the response object, as in every
        // method of this class.
        resp_dto.setRetcode(CommonFunction.CardRetRight);
        return resp_dto;
    }

    /**
     * Checks a 36-byte data field, gets a key from the card with the sequence and amount, decrypts
     * the 32 encrypted data bytes and sends the first 17 of the result as a command. It then
     * re-reads card data, repeats the key request and returns the card numbers, balance, low limit
     * and a 32-byte encrypted transinfo block.
     */
    public LoadResp T_CPU_LOAD(LoadRequest req) {
        LoadResp resp_dto = new LoadResp();
        byte[] dataBytes = CommonFunction.StrToBytes(req.getData());
        byte[] cardtransseqBytes = CommonFunction.StrToBytes(req.getCardtransseq());
        byte[] transamtBytes = CommonFunction.StrToBytes(req.getTransAmt());

        // 36 bytes are a 4-byte prefix followed by the 32 bytes decrypted below.
        if (dataBytes == null || dataBytes.length != 36) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        // An all-zero prefix skips the prefix check; any other prefix must equal the three fixed
        // bytes tested below with a fourth byte of 0x05, 0x06 or 0x07, or the call ends with
        // RetParaErr.
        boolean phone = false;
        if (dataBytes[0] == 0 && dataBytes[1] == 0 && dataBytes[2] == 0 && dataBytes[3] == 0)
            phone = true;
        if (phone == false) {
            if (dataBytes[0] != (byte) 0xAA || dataBytes[1] != (byte) 0x01 || dataBytes[2] != (byte) 0xFA || (dataBytes[3] != (byte) 0x05 && dataBytes[3] != (byte) 0x06 && dataBytes[3] != 0x07)) {
                resp_dto.setRetcode(CommonFunction.RetParaErr);
                return resp_dto;
            }
            Log.e("T_CPU_LOAD", "要求卡片发起“查询密钥和终端信息”流程");
        }
        // key32 is data bytes 4 to 35, the part after the prefix.
        byte[] key32 = new byte[32];
        for (int i = 0; i < 32; i++) {
            key32[i] = dataBytes[4 + i];
        }

        // The sequence and amount are checked only after the prefix, so a bad prefix reports
        // RetParaErr even when these lengths are wrong too.
        if (cardtransseqBytes == null || cardtransseqBytes.length != 4) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        if (transamtBytes == null || transamtBytes.length != 4) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }

        byte[] checkBytes = {};

        Log.e("T_CPU_LOAD", "SEND 0088000010");
        // Same 21-byte layout as in T_CPU_LOAD_INIT, here with transamt in place of an amount
        // taken from data.
        byte[] command = new byte[]{0x00, (byte) 0x88, 0x00, 0x00, 0x10, cardtransseqBytes[0], cardtransseqBytes[1],
                cardtransseqBytes[2], cardtransseqBytes[3], transamtBytes[0], transamtBytes[1], transamtBytes[2],
                transamtBytes[3], (byte) ~cardtransseqBytes[0], (byte) ~cardtransseqBytes[1],
                (byte) ~cardtransseqBytes[2], (byte) ~cardtransseqBytes[3], (byte) ~transamtBytes[0],
                (byte) ~transamtBytes[1], (byte) ~transamtBytes[2], (byte) ~transamtBytes[3]};
        byte[] response = transmit(command);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        // The reply minus its two status bytes is the key for the decryption below and for the
        // final encryption.
        byte[] key = new byte[response.length - 2];
        for (int i = 0; i < response.length - 2; i++) {
            key[i] = response[i];
        }
        // 解密密钥信息
        byte[] var_key;
        try {
            // key32 is the ciphertext and key the 3DES key; an exception in decryption maps to
            // RectDecryptErr.
            var_key = TripleDESCoder.decrypt(key32, key);
        } catch (Exception e) {
            e.printStackTrace();
            resp_dto.setRetcode(CommonFunction.RectDecryptErr);
            return resp_dto;
        }
        // The decrypted result must be exactly 32 bytes, and its last byte must be 0x88, else
        // RetParaErr.
        if (var_key == null || var_key.length != 32) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        if (var_key[var_key.length - 1] != (byte) 0x88) {
            resp_dto.setRetcode(CommonFunction.RetParaErr);
            return resp_dto;
        }
        // 解密后前17字节为充值命令
        command = new byte[17];
        // Bytes 17 to 30 of the decrypted data are not sent; byte 31 is the 0x88 checked above.
        for (int i = 0; i < 17; i++)
            command[i] = var_key[i];
        Log.e("T_CPU_GET_CARDINFO", "SEND creditforload");
        // creditResp bytes 0 to 3 later fill block offsets 5 to 8, so this reply must carry at
        // least four bytes.
        byte[] creditResp = transmit(command);
        if (CommonFunction.CheckCardRet(creditResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        // 获取卡信息
        Log.e("T_CPU_GET_CARDINFO", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_GET_CARDINFO", "");
        // physicalcardnum is bytes 0 to 7 of this reply, and the log slices need at least 12
        // bytes.
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String physicalcardnum = CommonFunction.BytesToHEXString(response,
                0, 8);//物理卡号，hex格式（8字节）
        String checkStep2 = physicalcardnum + " " + CommonFunction.BytesToHEXString(response, 8, 1)
                + " " + CommonFunction.BytesToHEXString(response, 9, 1) + " "
                + CommonFunction.BytesToHEXString(response, 10, 1) + " "
                + CommonFunction.BytesToHEXString(response, 11, 1);
        Log.e("", checkStep2);

        Log.e("T_CPU_GET_CARDINFO", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        // logicalcardnum is bytes 0 to 7 of this reply.
        String logicalcardnum = CommonFunction.BytesToHEXString(response, 0, 8);//逻辑卡号，hex格式（8字节）
        Log.e("", logicalcardnum);

        Log.e("T_CPU_GET_CARDINFO", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_GET_CARDINFO", "SEND 805C000204");//80 5C 00 02 04
        // balanceResp bytes 0 to 3 are both the cardbalance string and block offsets 15 to 18.
        byte[] balanceResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(balanceResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String cardbalance = CommonFunction.BytesToHEXString(balanceResp, 0, 4);//卡余额，hex格式（4字节）
        Log.e("", cardbalance);

        Log.e("T_CPU_GET_CARDINFO", "SEND 00B0951D04");//00 B0 95 1D 04
        // Byte 0 of this reply is the low limit returned; bytes 1 to 3 are only logged.
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String cardlowlimit = CommonFunction.BytesToHEXString(response, 0, 1);//卡低额门限，hex格式（1字节）
        Log.e("", CommonFunction.BytesToHEXString(response, 1, 3) + " " + cardlowlimit);

        Log.e("T_CPU_GET_CARDINFO", "");
        // All four schemeResp bytes fill block offsets 11 to 14.
        byte[] schemeResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(schemeResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String orischeme2 = CommonFunction.BytesToHEXString(schemeResp, 0, 2) + " "
                + CommonFunction.BytesToHEXString(schemeResp, 2, 2);
        Log.e("", orischeme2);

        Log.e("T_CPU_GET_CARDINFO", "SEND 0084000004");//00 84 00 00 04
        // randomResp bytes 0 to 3 fill block offsets 19 to 22.
        byte[] randomResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(randomResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        Log.e("", CommonFunction.BytesToHEXString(randomResp, 0, 4));

        // These four fields are set before the block is built, so a later card or encryption
        // failure still returns them next to the error code.
        resp_dto.setPhysicalcardnum(physicalcardnum);//物理卡号，hex格式（8字节）
        resp_dto.setLogicalcardnum(logicalcardnum);//逻辑卡号，hex格式（8字节）
        resp_dto.setCardbalance(cardbalance);//卡余额，hex格式（4字节）
        resp_dto.setCardlowlimit(cardlowlimit);//卡低额门限，hex格式（1字节）

        // cardinfo holds offsets 0 to 3 sequence, 4 the 0x01 byte, 5 to 8 creditResp, 9 and 10 the
        // fixed 0x90 and 0x00, 11 to 14 scheme, 15 to 18 balance, 19 to 22 random, 23 to 30 zero
        // and 31 the 0x88 end byte: four 8-byte 3DES blocks.
        byte[] cardinfo = new byte[32];
        Log.e("T_CPU_GET_CARDINFO - 0x01", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        Log.e("T_CPU_GET_CARDINFO - 0x02", "SEND 0088000010");
        command = new byte[]{0x00, (byte) 0x88, 0x00, 0x00, 0x10, cardtransseqBytes[0], cardtransseqBytes[1],
                cardtransseqBytes[2], cardtransseqBytes[3], transamtBytes[0], transamtBytes[1], transamtBytes[2],
                transamtBytes[3], (byte) ~cardtransseqBytes[0], (byte) ~cardtransseqBytes[1],
                (byte) ~cardtransseqBytes[2], (byte) ~cardtransseqBytes[3], (byte) ~transamtBytes[0],
                (byte) ~transamtBytes[1], (byte) ~transamtBytes[2], (byte) ~transamtBytes[3]};

        // A card error on this repeated key request fails the whole call with RetCardErr.
        response = transmit(command);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        int ii = 0;
        cardinfo[ii++] = cardtransseqBytes[0];
        cardinfo[ii++] = cardtransseqBytes[1];
        cardinfo[ii++] = cardtransseqBytes[2];
        cardinfo[ii++] = cardtransseqBytes[3];
        cardinfo[ii++] = 0x01;
        cardinfo[ii++] = creditResp[0];
        cardinfo[ii++] = creditResp[1];
        cardinfo[ii++] = creditResp[2];
        cardinfo[ii++] = creditResp[3];
        cardinfo[ii++] = (byte) 0x90;
        cardinfo[ii++] = 0x00;
        cardinfo[ii++] = schemeResp[0];
        cardinfo[ii++] = schemeResp[1];
        cardinfo[ii++] = schemeResp[2];
        cardinfo[ii++] = schemeResp[3];
        cardinfo[ii++] = balanceResp[0];
        cardinfo[ii++] = balanceResp[1];
        cardinfo[ii++] = balanceResp[2];
        cardinfo[ii++] = balanceResp[3];
        cardinfo[ii++] = randomResp[0];
        cardinfo[ii++] = randomResp[1];
        cardinfo[ii++] = randomResp[2];
        cardinfo[ii++] = randomResp[3];
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = 0;
        cardinfo[ii++] = (byte) 0x88;

        // encrypted with the key from the first 0088 response
        byte[] cardinfoencry;
        try {
            cardinfoencry = TripleDESCoder.encrypt(cardinfo, key);
        } catch (Exception e) {
            e.printStackTrace();
            resp_dto.setRetcode(CommonFunction.RectEncryptErr);
            return resp_dto;
        }

        // transinfo covers ciphertext bytes 0 to 31.
        resp_dto.setTransinfo(CommonFunction.BytesToHEXString(cardinfoencry, 0, 32));

        resp_dto.setRetcode(CommonFunction.CardRetRight);
        return resp_dto;
    }

    /**
     * Reads the card numbers, balance and low limit. For business type 0x01 it also returns a
     * 32-byte block encrypted under a key the card gives for the passed sequence and amount; for
     * type 0x00 transinfo is 32 zero bytes. Sequence, amount and TAC code are checked only for
     * type 0x01.
     */
    public GetCardInfoResp T_CPU_GET_CARDINFO(GetCardInfoRequest req) {
        Log.e("T_CPU_GET_CARDINFO", "CALL T_CPU_GET_CARDINFO");
        GetCardInfoResp resp_dto = new GetCardInfoResp();

        byte[] dataBytes = CommonFunction.StrToBytes(req.getData());
        byte[] cardtransseqBytes = CommonFunction.StrToBytes(req.getCardtransseq());
        byte[] transamtBytes = CommonFunction.StrToBytes(req.getTransamt());
        byte[] taccodeBytes = CommonFunction.StrToBytes(req.getTACcode());
        // Data must be exactly one byte, the business type.
        if (dataBytes == null || dataBytes.length != 1) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }

        byte b = dataBytes[0];
        Log.e("T_CPU_GET_CARDINFO DATA", "" + b);
        // byte is signed, so inputs 0x80 to 0xFF arrive negative and fail b < 0; only 0x00 and
        // 0x01 pass.
        if (b < 0 || b > 0x01) {
            resp_dto.setRetcode(CommonFunction.RetParaErr);
            return resp_dto;
        }
        // Only type 0x01 uses the three 4-byte fields, so for type 0x00 their lengths are not
        // checked.
        if (b == 0x01) {
            if (cardtransseqBytes == null || cardtransseqBytes.length != 4) {
                resp_dto.setRetcode(CommonFunction.RetLengthErr);
                return resp_dto;
            }
            if (transamtBytes == null || transamtBytes.length != 4) {
                resp_dto.setRetcode(CommonFunction.RetLengthErr);
                return resp_dto;
            }
            if (taccodeBytes == null || taccodeBytes.length != 4) {
                resp_dto.setRetcode(CommonFunction.RetLengthErr);
                return resp_dto;
            }
        }
        byte[] checkBytes = {};

        Log.e("T_CPU_GET_CARDINFO", "");
        byte[] response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_GET_CARDINFO", "");
        // physicalcardnum is bytes 0 to 7 of this reply; the logged slices need at least 12 bytes.
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String physicalcardnum = CommonFunction.BytesToHEXString(response,
                0, 8);//物理卡号，hex格式（8字节）
        String checkStep2 = physicalcardnum + " " + CommonFunction.BytesToHEXString(response, 8, 1)
                + " " + CommonFunction.BytesToHEXString(response, 9, 1) + " "
                + CommonFunction.BytesToHEXString(response, 10, 1) + " "
                + CommonFunction.BytesToHEXString(response, 11, 1);
        Log.e("", checkStep2);

        Log.e("T_CPU_GET_CARDINFO", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String logicalcardnum = CommonFunction.BytesToHEXString(response, 0, 8);//逻辑卡号，hex格式（8字节）
        Log.e("", logicalcardnum);

        Log.e("T_CPU_GET_CARDINFO", "");
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }

        Log.e("T_CPU_GET_CARDINFO", "SEND 805C000204");//80 5C 00 02 04
        // balanceResp is kept because its first four bytes go to block offsets 15 to 18 for type
        // 0x01.
        byte[] balanceResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(balanceResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String cardbalance = CommonFunction.BytesToHEXString(balanceResp, 0, 4);//卡余额，hex格式（4字节）
        Log.e("", cardbalance);

        Log.e("T_CPU_GET_CARDINFO", "SEND 00B0951D04");//00 B0 95 1D 04
        // Byte 0 is the low limit returned; bytes 1 to 3 are only logged.
        response = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String cardlowlimit = CommonFunction.BytesToHEXString(response, 0, 1);//卡低额门限，hex格式（1字节）
        Log.e("", CommonFunction.BytesToHEXString(response, 1, 3) + " " + cardlowlimit);

        Log.e("T_CPU_GET_CARDINFO", "");
        // All four schemeResp bytes are copied into the type 0x01 block.
        byte[] schemeResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(schemeResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        String orischeme2 = CommonFunction.BytesToHEXString(schemeResp, 0, 2) + " "
                + CommonFunction.BytesToHEXString(schemeResp, 2, 2);
        Log.e("", orischeme2);

        Log.e("T_CPU_GET_CARDINFO", "SEND 0084000004");//00 84 00 00 04
        // randomResp bytes 0 to 3 fill block offsets 19 to 22 for type 0x01.
        byte[] randomResp = transmit(checkBytes);
        if (CommonFunction.CheckCardRet(randomResp) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        Log.e("", CommonFunction.BytesToHEXString(randomResp, 0, 4));

        resp_dto.setPhysicalcardnum(physicalcardnum);//物理卡号，hex格式（8字节）
        resp_dto.setLogicalcardnum(logicalcardnum);//逻辑卡号，hex格式（8字节）
        resp_dto.setCardbalance(cardbalance);//卡余额，hex格式（4字节）
        resp_dto.setCardlowlimit(cardlowlimit);//卡低额门限，hex格式（1字节）
        // busitype echoes the request string as given, not the parsed byte.
        resp_dto.setBusitype(req.getData());

        byte[] cardinfo = new byte[32];
        // For type 0x00 transinfo is the hex of 32 zero bytes; the loop rewrites values a new Java
        // array already holds.
        if (b == 0x00) {
            for (int i = 0; i < cardinfo.length; i++)
                cardinfo[i] = 0x00;
            resp_dto.setTransinfo(CommonFunction.BytesToHEXString(cardinfo, 0, cardinfo.length));
        } else if (b == 0x01) {
            Log.e("T_CPU_GET_CARDINFO - 0x01", "");
            // This extra exchange and the key request run only for type 0x01.
            response = transmit(checkBytes);
            if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
                resp_dto.setRetcode(CommonFunction.RetCardErr);
                return resp_dto;
            }
            Log.e("T_CPU_GET_CARDINFO - 0x02", "SEND 0088000010");
            byte[] command = new byte[]{0x00, (byte) 0x88, 0x00, 0x00, 0x10, cardtransseqBytes[0], cardtransseqBytes[1],
                    cardtransseqBytes[2], cardtransseqBytes[3], transamtBytes[0], transamtBytes[1], transamtBytes[2],
                    transamtBytes[3], (byte) ~cardtransseqBytes[0], (byte) ~cardtransseqBytes[1],
                    (byte) ~cardtransseqBytes[2], (byte) ~cardtransseqBytes[3], (byte) ~transamtBytes[0],
                    (byte) ~transamtBytes[1], (byte) ~transamtBytes[2], (byte) ~transamtBytes[3]};

            response = transmit(command);
            if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
                resp_dto.setRetcode(CommonFunction.RetCardErr);
                return resp_dto;
            }
            // The reply minus its two status bytes is the 3DES key for this block.
            byte[] key = new byte[response.length - 2];
            for (int i = 0; i < response.length - 2; i++) {
                key[i] = response[i];
            }
            // Same 32-byte layout as in T_CPU_LOAD, except offsets 5 to 8 hold the caller's TAC
            // code instead of creditResp bytes.
            int ii = 0;
            cardinfo[ii++] = cardtransseqBytes[0];
            cardinfo[ii++] = cardtransseqBytes[1];
            cardinfo[ii++] = cardtransseqBytes[2];
            cardinfo[ii++] = cardtransseqBytes[3];
            cardinfo[ii++] = 0x01;
            cardinfo[ii++] = taccodeBytes[0];
            cardinfo[ii++] = taccodeBytes[1];
            cardinfo[ii++] = taccodeBytes[2];
            cardinfo[ii++] = taccodeBytes[3];
            cardinfo[ii++] = (byte) 0x90;
            cardinfo[ii++] = 0x00;
            cardinfo[ii++] = schemeResp[0];
            cardinfo[ii++] = schemeResp[1];
            cardinfo[ii++] = schemeResp[2];
            cardinfo[ii++] = schemeResp[3];
            cardinfo[ii++] = balanceResp[0];
            cardinfo[ii++] = balanceResp[1];
            cardinfo[ii++] = balanceResp[2];
            cardinfo[ii++] = balanceResp[3];
            cardinfo[ii++] = randomResp[0];
            cardinfo[ii++] = randomResp[1];
            cardinfo[ii++] = randomResp[2];
            cardinfo[ii++] = randomResp[3];
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = 0;
            cardinfo[ii++] = (byte) 0x88;

            byte[] cardinfoencry;
            try {
                // An exception here maps to RectEncryptErr; only ciphertext bytes 0 to 31 become
                // transinfo.
                cardinfoencry = TripleDESCoder.encrypt(cardinfo, key);
            } catch (Exception e) {
                e.printStackTrace();
                resp_dto.setRetcode(CommonFunction.RectEncryptErr);
                return resp_dto;
            }

            resp_dto.setTransinfo(CommonFunction.BytesToHEXString(cardinfoencry, 0, 32));

        }

        // Both types end here; for type 0x00 neither a key request nor encryption has taken place.
        resp_dto.setRetcode(CommonFunction.CardRetRight);
        return resp_dto;
    }

    /**
     * Splits a 56-byte data field into 32 encrypted bytes and 24 further bytes, gets a key from
     * the card with the sequence and amount, decrypts the 32 bytes and sends the length-prefixed
     * command found inside. Only the card's verdict on that last command is reported.
     */
    public LoadSubmitResp T_CPU_LOAD_SUBMIT(LoadSubmitRequest req) {
        LoadSubmitResp resp_dto = new LoadSubmitResp();
        byte[] dataBytes = CommonFunction.StrToBytes(req.getData());
        byte[] cardtransseqBytes = CommonFunction.StrToBytes(req.getCardtransseq());
        byte[] transamtBytes = CommonFunction.StrToBytes(req.getTransAmt());

        // 56 bytes are 32 encrypted bytes plus the 24 bytes split off below.
        if (dataBytes == null || dataBytes.length != 56) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        if (cardtransseqBytes == null || cardtransseqBytes.length != 4) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        if (transamtBytes == null || transamtBytes.length != 4) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        // key32 is data bytes 0 to 31; unlike T_CPU_LOAD there is no prefix in front.
        byte[] key32 = new byte[32];
        for (int i = 0; i < 32; i++) {
            key32[i] = dataBytes[i];
        }
        // cardord takes data bytes 32 to 55.
        byte[] cardord = new byte[24];
        for (int i = 0; i < 24; i++) {
            cardord[i] = dataBytes[32 + i];
        }

        byte[] key;
        byte[] response;
        Log.e("T_CPU_LOAD_SUBMIT", "SEND 0088000010");
        // Same 21-byte layout as the other key requests: header, sequence, amount and the
        // complement of each.
        byte[] command = new byte[]{0x00, (byte) 0x88, 0x00, 0x00, 0x10, cardtransseqBytes[0], cardtransseqBytes[1],
                cardtransseqBytes[2], cardtransseqBytes[3], transamtBytes[0], transamtBytes[1], transamtBytes[2],
                transamtBytes[3], (byte) ~cardtransseqBytes[0], (byte) ~cardtransseqBytes[1],
                (byte) ~cardtransseqBytes[2], (byte) ~cardtransseqBytes[3], (byte) ~transamtBytes[0],
                (byte) ~transamtBytes[1], (byte) ~transamtBytes[2], (byte) ~transamtBytes[3]};

        response = transmit(command);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        // The reply minus its two status bytes is the 3DES key for the decryption below.
        key = new byte[response.length - 2];
        for (int i = 0; i < response.length - 2; i++) {
            key[i] = response[i];
        }
        byte[] cardtransinfo;
        try {
            cardtransinfo = TripleDESCoder.decrypt(key32, key);
        } catch (Exception e) {
            e.printStackTrace();
            resp_dto.setRetcode(CommonFunction.RectDecryptErr);
            return resp_dto;
        }
        // Same rule as in T_CPU_LOAD: the decrypted data must be 32 bytes ending in 0x88.
        if (cardtransinfo == null || cardtransinfo.length != 32) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        if (cardtransinfo[cardtransinfo.length - 1] != (byte) 0x88) {
            resp_dto.setRetcode(CommonFunction.RetParaErr);
            return resp_dto;
        }
        // 变长命令：首字节为长度，后续为命令体
        byte b = cardtransinfo[0];
        // b ranges from 0 to 31 so that bytes 1 to b stay inside the 32-byte array: b = 20 sends
        // bytes 1 to 20, and b = 31 would include the closing 0x88. A first byte of 0x80 or more
        // is negative and refused.
        if (b < 0 || b > cardtransinfo.length - 1) {
            resp_dto.setRetcode(CommonFunction.RetParaErr);
            return resp_dto;
        }
        command = new byte[b];
        for (int i = 0; i < b; i++)
            command[i] = cardtransinfo[1 + i];
        Log.e("T_CPU_LOAD_SUBMIT", "");
        // Only the verdict on this reply is returned; its data is not copied into the response.
        response = transmit(command);
        if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
            resp_dto.setRetcode(CommonFunction.RetCardErr);
            return resp_dto;
        }
        resp_dto.setRetcode(CommonFunction.CardRetRight);
        return resp_dto;
    }

    /**
     * Reads one transaction record chosen by a one-byte index and splits it into fields. termnum,
     * date and time stay hex, and the other fields go through HexStringToDecimalString.
     */
    public QryTransRecordResp T_CPU_QRY_TRANSRECORD(QryTransRecordRequest req) {
        QryTransRecordResp resp_dto = new QryTransRecordResp();
        byte[] dataBytes = CommonFunction.StrToBytes(req.getData());
        // One byte, the record index.
        if (dataBytes == null || dataBytes.length != 1) {
            resp_dto.setRetcode(CommonFunction.RetLengthErr);
            return resp_dto;
        }
        // Accepts indexes 0 to 12; bytes 0x80 and above are negative as signed bytes and fail too.
        if (dataBytes[0] < 0 || dataBytes[0] > 0x0c) {
            resp_dto.setRetcode(CommonFunction.RetParaErr);
            return resp_dto;
        }
        byte[] response;
        byte[] checkBytes = {};
        Log.e("T_CPU_QRY_TRANSRECORD", "");
        {
            // The first two exchanges only have to pass CheckCardRet; the third one overwrites
            // their replies.
            response = transmit(checkBytes);
            if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
                resp_dto.setRetcode(CommonFunction.RetCardErr);
                return resp_dto;
            }
        }
        Log.e("T_CPU_QRY_TRANSRECORD", "");
        {
            response = transmit(checkBytes);
            if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
                resp_dto.setRetcode(CommonFunction.RetCardErr);
                return resp_dto;
            }
        }
        Log.e("T_CPU_QRY_TRANSRECORD", "");
        // 读取指定序号的交易记录：00 B2 <序号> C4 00
        checkBytes = new byte[]{0x00, (byte) 0xB2, dataBytes[0], (byte) 0xC4, 0x00};
        CommonFunction.LogeBytes("T_CPU_QRY_TRANSRECORD", checkBytes);
        {
            // The record is read as 2 bytes sequence, 3 overdrawn limit, 4 amount, 1 type, 6
            // terminal number, 2 ticket, 2 date, 2 time and 1 add type, offsets 0 to 22, so the
            // reply needs at least 23 bytes.
            response = transmit(checkBytes);
            if (CommonFunction.CheckCardRet(response) != CommonFunction.CardRetRight) {
                resp_dto.setRetcode(CommonFunction.RetCardErr);
                return resp_dto;
            }
            resp_dto.setTransseq(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 0, 2)));
            resp_dto.setOverdrawnlimit(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 2, 3)));
            resp_dto.setAmount(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 5, 4)));
            resp_dto.setType(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 9, 1)));
            resp_dto.setTermnum(CommonFunction.BytesToHEXString(response, 10, 6));
            resp_dto.setTicket(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 16, 2)));
            resp_dto.setDate(CommonFunction.BytesToHEXString(response, 18, 2));
            resp_dto.setTime(CommonFunction.BytesToHEXString(response, 20, 2));
            resp_dto.setAddtype(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(response, 22, 1)));
        }

        resp_dto.setRetcode(CommonFunction.CardRetRight);
        return resp_dto;
    }


    /**
     * Sends the 16-byte data in one exchange and slices the reply into 8 bytes physical number, 8
     * logical number, 4 balance and 104 transinfo, so a good reply needs at least 124 bytes. No
     * sequence field is read here, unlike T_CPU_LOAD_INIT.
     */
    public LoadInitResp YCTLAOD_T_CPU_LOAD_INIT(LoadInitRequest initRequestDto) {
        Log.e("YCTCardService", "");
        LoadInitResp dto = new LoadInitResp();
        // 拼包
        byte[] CLA = {};//命令类
        byte[] data = CommonFunction.StrToBytes(initRequestDto.getData());
        // 16 bytes, the same data length that T_CPU_LOAD_INIT requires.
        if (data == null || data.length != 16) {
            dto.setRetcode(CommonFunction.RetLengthErr);
            if (SHOW_LOG)
                Log.e("", "RetLengthErr");
            return dto;
        }
        // The buffer has a fixed length of 21: CLA is copied at offset 0 and data at offset
        // CLA.length, bytes after both stay zero, and a total above 21 makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] requestdata = new byte[21];
        System.arraycopy(CLA, 0, requestdata, 0, CLA.length);
        System.arraycopy(data, 0, requestdata, CLA.length, data.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        // On a card error SW1SW2 is set to the hex of the last two reply bytes, but only when the
        // reply has two or more bytes; the data fields stay unset.
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            dto.setRetcode(CommonFunction.RetCardErr);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, "" + sw1sw2.toString());
                dto.setSW1SW2(sw1sw2.toString());
            }

            return dto;
        }
        String PhysicalCardNum = CommonFunction.BytesToHEXString(ret, 0, 8);//物理卡号，hex格式（8字节）
        String LogicCard = CommonFunction.BytesToHEXString(ret, 8, 8);//逻辑卡号，hex格式（8字节）
        String OriBalance = CommonFunction.BytesToHEXString(ret, 16, 4);//hex格式（4字节）
        // transinfo is taken as 104 bytes straight from the reply, the same size T_CPU_LOAD_INIT
        // builds itself.
        String Transinfo = CommonFunction.BytesToHEXString(ret, 20, 104);//交易信息，hex格式（104字节）
        if (SHOW_LOG) {
            Log.e("", "PhysicalCardNum = " + PhysicalCardNum);
            Log.e("", "LogicCard = " + LogicCard);
            Log.e("", OriBalance + "");
            Log.e("", "Transinfo 1 = " + Transinfo);
        }
        dto.setPhysicalcardnum(PhysicalCardNum);
        dto.setLogicalcardnum(LogicCard);
        dto.setOribalance(OriBalance);
        dto.setTransinfo(Transinfo);
        dto.setRetcode(CommonFunction.CardRetRight);

        return dto;
    }

    /**
     * Takes the whole command as one string with no length check. Its bytes are copied to the
     * start of a 21-byte buffer, shorter input leaves trailing zeros, and more than 21 bytes makes
     * arraycopy throw IndexOutOfBoundsException. The reply is handled as in the request-object
     * overload.
     */
    public LoadInitResp YCTLAOD_T_CPU_LOAD_INIT(String data) {
        Log.e("YCTCardService", "");
        LoadInitResp dto = new LoadInitResp();
        // 拼包
        byte[] reqdata = CommonFunction.StrToBytes(data);

        byte[] requestdata = new byte[21];
        System.arraycopy(reqdata, 0, requestdata, 0, reqdata.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            dto.setRetcode(CommonFunction.RetCardErr);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, "" + sw1sw2.toString());
                dto.setSW1SW2(sw1sw2.toString());
            }

            return dto;
        }
        String PhysicalCardNum = CommonFunction.BytesToHEXString(ret, 0, 8);//物理卡号，hex格式（8字节）
        String LogicCard = CommonFunction.BytesToHEXString(ret, 8, 8);//逻辑卡号，hex格式（8字节）
        String OriBalance = CommonFunction.BytesToHEXString(ret, 16, 4);//hex格式（4字节）
        String Transinfo = CommonFunction.BytesToHEXString(ret, 20, 104);//交易信息，hex格式（104字节）
        if (SHOW_LOG) {
            Log.e("", "PhysicalCardNum = " + PhysicalCardNum);
            Log.e("", "LogicCard = " + LogicCard);
            Log.e("", OriBalance + "");
            Log.e("", "Transinfo 1 = " + Transinfo);
        }
        dto.setPhysicalcardnum(PhysicalCardNum);
        dto.setLogicalcardnum(LogicCard);
        dto.setOribalance(OriBalance);
        dto.setTransinfo(Transinfo);
        dto.setRetcode(CommonFunction.CardRetRight);

        return dto;
    }

    /**
     * Forwards the 36-byte data in one exchange and slices the reply into 8, 8, 4, 1 and 32 bytes
     * at offsets 0, 8, 16, 20 and 21, so a good reply holds at least 53 bytes.
     */
    public LoadResp YCTLOAD_T_CPU_LOAD(LoadRequest dto) {
        Log.e("YCTCardService", "YCTLOAD_T_CPU_LOAD request.data = " + dto.getData());
        LoadResp resp = new LoadResp();
        // 拼包
        byte[] CLA = {};//命令类
        byte[] data = CommonFunction.StrToBytes(dto.getData());
        Log.e("YCTLOAD_T_CPU_LOAD", "data.length = " + data.length);
        if (data == null || data.length != 36) {
            resp.setRetcode(CommonFunction.RetLengthErr);
            if (SHOW_LOG)
                Log.e("YCTLOAD_T_CPU_LOAD", "RetLengthErr");
            return resp;
        }

        // Fixed 41-byte buffer: CLA first, data after it, and any bytes past both stay zero.
        byte[] requestdata = new byte[41];
        System.arraycopy(CLA, 0, requestdata, 0, CLA.length);
        System.arraycopy(data, 0, requestdata, CLA.length, data.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        // On a card error SW1SW2 is set only when the reply has at least two bytes; no card field
        // is set.
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            resp.setRetcode(CommonFunction.RetCardErr);
            Log.e("YCTLOAD_T_CPU_LOAD", "ret.lengt = " + ret.length);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, " YCTLOAD_T_CPU_LOAD SW1SW2 = " + sw1sw2.toString());
                resp.setSW1SW2(sw1sw2.toString());
            }
            return resp;
        }

        String PhysicalCardNum = CommonFunction.BytesToHEXString(ret, 0, 8);//物理卡号，hex格式（8字节）
        String LogicCard = CommonFunction.BytesToHEXString(ret, 8, 8);//逻辑卡号，hex格式（8字节）
        String CardBalance = CommonFunction.BytesToHEXString(ret, 16, 4);//卡余额，hex格式（4字节）
        String CardLowLimit = CommonFunction.BytesToHEXString(ret, 20, 1);//卡低额门限，hex格式（1字节）
        // Transinfo here is the 32-byte block the reply carries, the same size T_CPU_LOAD builds
        // itself.
        String Transinfo = CommonFunction.BytesToHEXString(ret, 21, 32);//交易信息，hex格式（32字节）
        if (SHOW_LOG) {
            Log.e("YCTLOAD_T_CPU_LOAD", "PhysicalCardNum = " + PhysicalCardNum);
            Log.e("YCTLOAD_T_CPU_LOAD", "LogicCard = " + LogicCard);
            Log.e("YCTLOAD_T_CPU_LOAD", "CardBalance = " + CardBalance);
            Log.e("YCTLOAD_T_CPU_LOAD", CardLowLimit + "");
            Log.e("YCTLOAD_T_CPU_LOAD", "Transinfo 3 = " + Transinfo);
        }
        resp.setPhysicalcardnum(PhysicalCardNum);
        resp.setLogicalcardnum(LogicCard);
        resp.setCardbalance(CardBalance);
        resp.setCardlowlimit(CardLowLimit);
        resp.setTransinfo(Transinfo);
        resp.setRetcode(CommonFunction.CardRetRight);
        return resp;
    }

    /**
     * Forwards the one-byte business type and slices the reply into physical and logical numbers,
     * balance, low limit at 20, business type at 21 and 32 transinfo bytes from 22, 54 bytes in
     * all. Unlike T_CPU_GET_CARDINFO, the type value is not range-checked here.
     */
    public GetCardInfoResp YCTLOAD_T_CPU_GET_CARDINFO(GetCardInfoRequest dto) {
        Log.e("YCTCardService", "YCTLOAD_T_CPU_GET_CARDINFO");
        GetCardInfoResp resp = new GetCardInfoResp();
        // 拼包
        byte[] CLA = {};//命令类
        byte[] data = CommonFunction.StrToBytes(dto.getData());
        Log.e("YCTLOAD_T_CPU_LOAD", "data.length = " + data.length);
        if (data == null || data.length != 1) {
            resp.setRetcode(CommonFunction.RetLengthErr);
            if (SHOW_LOG)
                Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "RetLengthErr");
            return resp;
        }

        // Fixed 6-byte buffer: CLA first, the type byte after it, the rest zero.
        byte[] requestdata = new byte[6];
        System.arraycopy(CLA, 0, requestdata, 0, CLA.length);
        System.arraycopy(data, 0, requestdata, CLA.length, data.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            resp.setRetcode(CommonFunction.RetCardErr);
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "ret.lengt = " + ret.length);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, " YCTLOAD_T_CPU_GET_CARDINFO SW1SW2 = " + sw1sw2.toString());
                resp.setSW1SW2(sw1sw2.toString());
            }
            return resp;
        }

        String PhysicalCardNum = CommonFunction.BytesToHEXString(ret, 0, 8);//物理卡号，hex格式（8字节）
        String LogicCardNum = CommonFunction.BytesToHEXString(ret, 8, 8);//逻辑卡号，hex格式（8字节）
        String CardBalance = CommonFunction.BytesToHEXString(ret, 16, 4);//卡余额，hex格式（4字节）
        String CardLowLimit = CommonFunction.BytesToHEXString(ret, 20, 1);//卡低额门限，hex格式（1字节）
        String BusiType = CommonFunction.BytesToHEXString(ret, 21, 1);//业务类型，hex格式（1字节）
        String Transinfo = CommonFunction.BytesToHEXString(ret, 22, 32);//交易信息，hex格式（32字节）
        // For the request text "00", the 31 bytes from offset 22 to 52, which also open transinfo,
        // are split into named fields of 4, 1, 2, 4, 1, 1, 4, 1, 3, 2, 1, 1, 1 and 5 bytes. The
        // test compares the request string, so any other text skips the split even if it parses to
        // the same byte.
        if (dto.getData().equals("00")) {
            String OrginDeposit = CommonFunction.BytesToHEXString(ret, 22, 4);//市民卡原押金余额
            String AreaCode = CommonFunction.BytesToHEXString(ret, 26, 1);//地区代码
            String AreaCardType = CommonFunction.BytesToHEXString(ret, 27, 2);//地区卡类型
            String AreaCardTypeValidity = CommonFunction.BytesToHEXString(ret, 29, 4);//地区卡类型有效期
            String AreaSubCode = CommonFunction.BytesToHEXString(ret, 33, 1);//地区子代码
            String UserMark = CommonFunction.BytesToHEXString(ret, 34, 1);//卡用户标志
            String RechargeDate = CommonFunction.BytesToHEXString(ret, 35, 4);//最后充值时间
            String UsedFlag = CommonFunction.BytesToHEXString(ret, 39, 1);//应用启用标识
            String BalMaxLimit = CommonFunction.BytesToHEXString(ret, 40, 3);//卡余额最高限值
            String ThresholdDate = CommonFunction.BytesToHEXString(ret, 43, 2);//门限后更新时间
            String BusThreshold = CommonFunction.BytesToHEXString(ret, 45, 1);//公交门限
            String MetroThreshold = CommonFunction.BytesToHEXString(ret, 46, 1);//地铁门限
            String TotalThreshold = CommonFunction.BytesToHEXString(ret, 47, 1);//总门限
            String BikeDeposit = CommonFunction.BytesToHEXString(ret, 48, 5);//押金余额

            resp.setOrgindeposit(OrginDeposit);
            resp.setAreacode(AreaCode);
            resp.setAreacardtype(AreaCardType);
            resp.setAreacardtypevalidity(AreaCardTypeValidity);
            resp.setAreasubcode(AreaSubCode);
            resp.setUsermark(UserMark);
            resp.setRechargedate(RechargeDate);
            resp.setUsedflag(UsedFlag);
            resp.setBalmaxlimit(BalMaxLimit);
            resp.setThresholddate(ThresholdDate);
            resp.setBusthreshold(BusThreshold);
            resp.setMetrothreshold(MetroThreshold);
            resp.setTotalthreshold(TotalThreshold);
            resp.setBikedeposit(BikeDeposit);
        }
        if (SHOW_LOG) {
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "PhysicalCardNum = " + PhysicalCardNum);
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "LogicCardNum = " + LogicCardNum);
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "CardBalance = " + CardBalance);
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", CardLowLimit + "");
            Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "TransInfo = " + Transinfo);
        }
        resp.setPhysicalcardnum(PhysicalCardNum);
        resp.setLogicalcardnum(LogicCardNum);
        resp.setCardbalance(CardBalance);
        resp.setCardlowlimit(CardLowLimit);
        resp.setBusitype(BusiType);
        resp.setTransinfo(Transinfo);
        resp.setRetcode(CommonFunction.CardRetRight);
        return resp;
    }

    /**
     * Forwards the one-byte record index and parses the reply with the same 23-byte record layout
     * as T_CPU_QRY_TRANSRECORD; the index is not range-checked here.
     */
    public QryTransRecordResp YCTLOAD_T_CPU_QRY_TRANSRECORD(QryTransRecordRequest dto) {
        Log.e("YCTCardService", "YCTLOAD_T_CPU_QRY_TRANSRECORD");
        QryTransRecordResp resp = new QryTransRecordResp();
        // 拼包
        byte[] CLA = {};//命令类
        byte[] data = CommonFunction.StrToBytes(dto.getData());
        if (data == null || data.length != 1) {
            resp.setRetcode(CommonFunction.RetLengthErr);
            if (SHOW_LOG)
                Log.e("YCTLOAD_T_CPU_GET_CARDINFO", "RetLengthErr");
            return resp;
        }

        // Fixed 6-byte buffer: CLA first, the index byte after it, the rest zero.
        byte[] requestdata = new byte[6];
        System.arraycopy(CLA, 0, requestdata, 0, CLA.length);
        System.arraycopy(data, 0, requestdata, CLA.length, data.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            resp.setRetcode(CommonFunction.RetCardErr);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, "" + sw1sw2.toString());
                resp.setSW1SW2(sw1sw2.toString());
            }

            return resp;
        }

        resp.setTransseq(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 0, 2)));
        resp.setOverdrawnlimit(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 2, 3)));
        resp.setAmount(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 5, 4)));
        resp.setType(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 9, 1)));
        resp.setTermnum(CommonFunction.BytesToHEXString(ret, 10, 6));
        resp.setTicket(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 16, 2)));
        resp.setDate(CommonFunction.BytesToHEXString(ret, 18, 2));
        resp.setTime(CommonFunction.BytesToHEXString(ret, 20, 2));
        resp.setAddtype(CommonFunction.HexStringToDecimalString(CommonFunction.BytesToHEXString(ret, 22, 1)));

        resp.setRetcode(CommonFunction.CardRetRight);
        return resp;
    }

    /**
     * Forwards the 56-byte data in one exchange; only the card's verdict, plus SW1SW2 on failure,
     * comes back.
     */
    public LoadSubmitResp YCTLOAD_T_CPU_LOAD_SUBMIT(LoadSubmitRequest dto) {
        LoadSubmitResp resp = new LoadSubmitResp();
        Log.e("YCTCardService", "YCTLOAD_T_CPU_LOAD_SUBMIT");
        // 拼包
        byte[] CLA = {};//命令类
        byte[] data = CommonFunction.StrToBytes(dto.getData());
        if (data == null || data.length != 56) {
            resp.setRetcode(CommonFunction.RetLengthErr);
            if (SHOW_LOG)
                Log.e("YCTLOAD_T_CPU_LOAD_SUBMIT", "RetLengthErr");
            return resp;
        }

        // Fixed 61-byte buffer: CLA first, the 56 data bytes after it, and any remaining bytes
        // zero.
        byte[] requestdata = new byte[61];
        System.arraycopy(CLA, 0, requestdata, 0, CLA.length);
        System.arraycopy(data, 0, requestdata, CLA.length, data.length);

        // 发送指令
        byte[] ret = transmit(requestdata);
        if (CommonFunction.CheckCardRet(ret) != CommonFunction.CardRetRight) {
            resp.setRetcode(CommonFunction.RetCardErr);
            if (ret.length >= 2) {
                StringBuffer sw1sw2 = new StringBuffer();
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 2]));
                sw1sw2.append(CommonFunction.toHEXString(ret[ret.length - 1]));
                Log.e(CommonFunction.LOG_TAG, "" + sw1sw2.toString());
                resp.setSW1SW2(sw1sw2.toString());
            }

            return resp;
        }

        // A passing reply carries no fields into the response; only the success code is set.
        resp.setRetcode(CommonFunction.CardRetRight);
        return resp;
    }
}
