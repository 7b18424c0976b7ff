package com.calvato.mylibrary

/**
 * Shared constants, the payment-source flags read by the WeChat Pay callback, and the one
 * request-parameter map that every screen fills, hands to HttpRequest and clears.
 */
class MyParms {
    companion object {
        /** Parameters of the next request; HttpRequest copies them before the caller clears it. */
        @JvmField
        val maps = HashMap<String, Any>()

        fun getMaps() = maps

        /** DecimalFormat pattern for money: two decimals. */
        const val POINT_COUNT = "0.00"

        /** Which screen started the WeChat payment; -1 when none. */
        @JvmField
        var PAY_FLAG = -1

        fun setPAY_FLAG(flag: Int) {
            PAY_FLAG = flag
        }

        /** Which kind of union membership is being paid for (1 to 4); -1 when none. */
        @JvmField
        var IS_UNION = -1

        /** SharedPreferences key of the numeric shop id (beside the text "store_id"). */
        const val SHOP_ID = "shop_id"

        fun getSHOP_ID() = SHOP_ID

        /** Intent extra key most screens pass their argument under. */
        const val PUBIC_FLAG = "pubic_flag"

        const val PACKAGENAME_QQ = "com.tencent.mobileqq"
    }
}
