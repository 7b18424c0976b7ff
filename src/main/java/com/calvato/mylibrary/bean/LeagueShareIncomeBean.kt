package com.calvato.mylibrary.bean

/** One income row from sharing an alliance card: who bought through the share, and when. */
class LeagueShareIncomeBean {
    var nickName: String = ""
    var phone: String = ""
    var createTime: String = ""
}
