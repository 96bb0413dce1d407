/*
 * Holds temporary storage credentials from a response (key id, key secret and security token) plus
 * the bucket name, endpoint and path, all as nullable strings.
 */
package com.sollevio.gowithme.passenger.bean.response

class StsResponseBean {
    /**
     * accessKeyId
     */
    var accessKeyId: String? = null

    /**
     * accessKeySecret
     */
    var accessKeySecret: String? = null

    /**
     * securityToken
     */
    var securityToken: String? = null

    /**
     * bucketName
     */
    var bucketName: String? = null

    /**
     * endpoint
     */
    var endpoint: String? = null

    /**
     * path
     */
    var path: String? = null
}
