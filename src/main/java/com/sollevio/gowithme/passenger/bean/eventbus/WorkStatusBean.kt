/*
 * Event payload carrying one flag, isWork, which defaults to false.
 */
package com.sollevio.gowithme.passenger.bean.eventbus

class WorkStatusBean {
    var isWork :Boolean = false
}
