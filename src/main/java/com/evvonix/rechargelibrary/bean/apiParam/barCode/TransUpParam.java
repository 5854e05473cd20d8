package com.evvonix.rechargelibrary.bean.apiParam.barCode;

import com.evvonix.rechargelibrary.util.buscode.YctCommonRequest;

/**
 * iTransListSize stays "01" only while iTransList holds exactly one record. The documented field
 * widths match TransListBean's layout, so change both together.
 */
public class TransUpParam extends YctCommonRequest {

    /**
     * 机构号
     */
    public String iIssueId = "58200001";
    /**
     * 公交App 主扫设备编号
     */
    public String iPOSNo = "5820000100010001";
    /**
     * 上送交易条数： 固定为01, 因为终端一次只传一条
     */
    public String iTransListSize = "01";

    /**
     * 交易流水列表
     * 4个字符len 交易记录长度
     * 2个字符flag乐刷标识
     * 16个字符tid 终端编号
     * 8个字符tdate交易时间
     * 8个字符ictab芯片发卡方代码
     * 20个字符icCardIssuCode芯片发卡方标识
     * 8个字符iClick启用日期
     * 8个字符CardValid有效日期
     * 16个字符iClen逻辑卡面号加密编码
     * 8个字符busCodeTime 二维码启用日期
     * 8个字符payType支付方式
     * 8个字符tseq 交易序列号
     * 8个字符tmac交易认证码
     * 2个字符teac 交易类型说明
     * 8个字符tmacSNo 终端机具号
     * 8个字符areaCode车辆号牌-线路号
     * 8个字符ptime 上车时间-刷码时间
     * 8个字符portCode 进站机编号-刷码机编号
     * 16个字符latlon 纬度-经度 以上信息都为ASC码交易报文
     */
    public String iTransList;
}
