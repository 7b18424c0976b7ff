package com.calvato.mylibrary.bean

/** A card type to choose: its id and name. */
class CardBean {
    var cid: String = ""
    var name: String = ""
}
