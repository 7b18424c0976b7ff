/*
 * Holds a store id and the list of cards chosen for it.
 */
package com.calvato.mylibrary.bean

class ChooseCartBean {

    /**
     * cards : [{"cardId":136,"sort":1,"cardType":1},{"cardId":136,"sort":1,"cardType":2}]
     * storeId : 136
     */

    var storeId: Int = 0
    var cards: List<CardsBean>? = null

    /**
     * Each card entry carries an id, a sort order and a card type, all Ints defaulting to 0.
     */
    class CardsBean {
        /**
         * cardId : 136
         * sort : 1
         * cardType : 1
         */

        var cardId: Int = 0
        var sort: Int = 0
        var cardType: Int = 0
    }
}
