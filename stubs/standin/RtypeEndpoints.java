package standin;

/**
 * The recharge entry's config action: the app's enum list (mallconfig!querySelectList), from the
 * store's "selectList" ({typeid, name, value}); RechargeTypeActivity caches it and lists the
 * entries of typeid "3" (recharge channels: name = connect type, value = label).
 */
class RtypeEndpoints {

    static void register(final StandInServer server) {
        // 枚举列表
        server.on("querySelectList", call -> server.store.list("selectList"));
    }
}
