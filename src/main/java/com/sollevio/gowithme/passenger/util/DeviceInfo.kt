package com.sollevio.gowithme.passenger.util

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import app.config.AppConfig
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Device fields sent with login and car calls. initialize() reads the address, port and MAC of the
 * first non-loopback IPv4 interface; IMSI and IMEI are read on each call and are "" when the
 * telephony service refuses them.
 */
@SuppressLint("MissingPermission", "HardwareIds")
object DeviceInfo {
    private var ipAddress = ""
    private var ipPort = ""
    private var mac = ""

    fun initialize() {
        for (nif in NetworkInterface.getNetworkInterfaces()) {
            val address = nif.inetAddresses.toList().firstOrNull { it is Inet4Address && !it.isLoopbackAddress } ?: continue
            ipAddress = address.hostAddress ?: ""
            ipPort = DatagramSocket(0, address).use { it.localPort }.toString()
            mac = nif.hardwareAddress?.joinToString(":") { "%02X".format(it) } ?: ""
            return
        }
    }

    fun getIpAddress() = ipAddress

    fun getIpPort() = ipPort

    fun getMac() = mac

    fun getIMSI(context: Context?) = runCatching { telephony(context).subscriberId }.getOrNull() ?: ""

    fun getIMEI(context: Context?) = runCatching { telephony(context).imei }.getOrNull() ?: ""

    fun getCityName() = AppConfig.cityName

    private fun telephony(context: Context?) = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
}
