/*
 * Holds constants that match the ONLINE and OFFLINE reportType values in WorkOrDownBean.
 */
package com.sollevio.gowithme.passenger.bean.request

class WorkTypeBean {
    companion object{
        val WORK = "ONLINE"//上岗
        val DOWN = "OFFLINE"//下岗
    }
}
