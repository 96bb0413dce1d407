/*
 * Four string constants naming driver file kinds: ID card, license, handheld ID photo,
 * ride-hailing proof.
 */
package com.sollevio.gowithme.passenger.bean.request

class DriverFileTypeBean {
    companion object {
        val ID_CARD = "ID_CARD" //身份证正面
        val LICENSE_PHOTO = "LICENSE_PHOTO" //驾驶证正面
        val WITH_ID_CARD_PHOTO = "WITH_ID_CARD_PHOTO" //手持身份证半身照
        val NETWORK_CAR_PROOF_PHOTO = "NETWORK_CAR_PROOF_PHOTO" //网约车证明文件
    }
}
