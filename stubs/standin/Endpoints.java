/*
 * Registers every action this server answers on the one server object, so all groups share its
 * store. The config version and the app config are returned straight from the store's data
 * objects. Every other group registers its own actions through its register method.
 */
package standin;

/**
 * The actions the stand-in server answers, by the name in the request path.
 */
class Endpoints {

    static void register(final StandInServer server) {
        // 配置版本
        server.on("queryConfigVersion", call -> server.store.data.getAsJsonObject("config"));
        // 应用配置：充值、支付费率
        server.on("queryAppConfig", call -> server.store.data.getAsJsonObject("appConfig"));
        // 卡包：绑定的卡、绑定、解绑，按卡号查余额和记录
        CardEndpoints.register(server);
        UpgradeEndpoints.register(server);
        SoapEndpoints.register(server);
        // 国标充值
        NationalEndpoints.register(server);
        // 账户：注册、登录、验证码、密码、用户信息、同步、注销
        AccountEndpoints.register(server);
        // 意见反馈
        SettingsEndpoints.register(server);
        // 充值入口：枚举（充值方式）
        RtypeEndpoints.register(server);
        // NFC 充值：下单、订单状态、圈存指令
        MocEndpoints.register(server);
        // 积分账户：收货地址、个人资料与头像、地区、积分流水与转赠
        PointsEndpoints.register(server);
        // 飞充：充值金账户、下单、订单状态、充值
        FlyChargeEndpoints.register(server);
        // 乘车码：城市、二维码、乘车订单、欠费补缴、免密签约、乘车记录上送
        BusCodeEndpoints.register(server);
        // 客服：充值异常处理、补卡申诉
        AppealEndpoints.register(server);
        // 充值记录、飞充记录、充值投诉
        RecordEndpoints.register(server);
        // 积分商城：礼品与券、购物车、订单、我的券
        ShopEndpoints.register(server);
        // 旧支付 SDK 的支付平台：黑名单查询
        PayPlatformEndpoints.register(server);
        // 电子账单与发票：按卡按月的账单、可开票月份、开票、我的发票与 PDF
        InvoiceEndpoints.register(server);
        // 移动积分兑换、信用额度、吸卡
        RedeemEndpoints.register(server);
        CreditEndpoints.register(server);
        XiCardEndpoints.register(server);
        // 手机钱包开卡与充值：开通城市、开卡信息、支付方式、订单，钱包向发卡方核对订单
        OpenEndpoints.register(server);
        // 手机钱包卡的订单、客诉、退卡、实名认证
        OpenOrderEndpoints.register(server);
        // 串口读卡模块的服务器：金额、黑名单、消费记录
        ModuleEndpoints.register(server);
        // 网点查询：按类型、城市、名称，离请求位置最近的在前
        OutletEndpoints.register(server);
        // 首页：轮播图、微信资讯、号码运营商
        HomeEndpoints.register(server);
    }
}
