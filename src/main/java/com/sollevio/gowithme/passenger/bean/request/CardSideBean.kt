/*
 * Constants FACE and BACK name a document's front and back sides.
 */
package com.sollevio.gowithme.passenger.bean.request

class CardSideBean{
    companion object{
        val FACE ="FACE" //证件正面
        val BACK ="BACK" //证件反面
    }
}
