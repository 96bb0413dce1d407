/*
 * Produces a request signature by DES-encrypting a session seed with a key taken from the stored
 * driver id, then MD5-hashing that result joined with the id. It also exposes the device brand,
 * model, app version code, token and a timestamp as strings. One shared instance is created lazily
 * through the companion's double-checked getInstance.
 */
package app.util

import android.os.Build
import android.util.Base64
import android.util.Log

import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.util.SpUtils

import app.config.AppConfig

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoHelper {
    private var sessionSeed = ""

    /**
     * DES/CBC needs an 8-byte key and an 8-byte IV. Both come from the UTF-8 bytes of the given
     * strings, so each string should be 8 ASCII characters. Any failure prints the stack trace and
     * returns null.
     */
    fun encryptDes(data: String, key: String, iv: String): String? {
        return try {
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val dataBytes = data.toByteArray(Charsets.UTF_8)
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "DES"), IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
            Base64.encodeToString(cipher.doFinal(dataBytes), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    fun getDriverId(): String {
        return SpUtils.decodeString(AppConfig.PreferenceKeys.driverIdKey)
    }

    fun getToken(): String {
        return SpUtils.decodeString("token")
    }

    fun getVersionCode(): String {
       var versionCode = 0
       try {
            versionCode = BaseApplication.instance.packageManager.getPackageInfo(BaseApplication.instance.packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns "0" when the package lookup throws.
        return "$versionCode"
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun buildSign(): String {
        val driverId = SpUtils.decodeString(AppConfig.PreferenceKeys.driverIdKey)
        var encryptDes: String? = ""
        try {
            Log.w("retrofit-----",sessionSeed)
            // The key is the first 8 characters of the driver id. A shorter id or any other
            // exception leaves encryptDes as the empty string, so the hash then covers only the
            // driver id.
            encryptDes = encryptDes(sessionSeed, driverId.substring(0, 8), baseTimestamp.toString().substring(0, 8))
        } catch (ignored: Exception) {
        }

        return md5(encryptDes + driverId)
    }

    fun getTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    fun md5(plainText: String): String {
        val secretBytes = try {
            MessageDigest.getInstance("md5").digest(plainText.toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("没有这个md5算法！")
        }

        // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a gives 31 hex
        // characters, and one "0" is prepended to reach 32.
        var bigInteger = BigInteger(1, secretBytes).toString(16)
        var length = 32 - bigInteger.length
        var i = 0
        while (i < length) {
            bigInteger = "0$bigInteger"
            i++
        }
        return bigInteger
    }

    companion object {
        /**
         * Volatile, so the instance written inside the lock is visible to threads that read it
         * outside the lock in getInstance.
         */
        @Volatile
         private var instance: CryptoHelper? = null
         val baseTimestamp = 0L

        fun getInstance(): CryptoHelper? {
            if (peekInstance() == null) {
                synchronized(CryptoHelper::class.java) {
                    if (peekInstance() == null) {
                        setInstance(CryptoHelper())
                    }
                }
            }
            return peekInstance()
        }
        fun peekInstance(): CryptoHelper? {
            return instance
        }
        fun setInstance(cryptoHelper: CryptoHelper?) {
            instance = cryptoHelper
        }
    }
}
