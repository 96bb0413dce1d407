/*
 * Holds an optional calling record and an optional serving record; either may be null.
 */
package com.sollevio.gowithme.passenger.bean.request

import com.sollevio.gowithme.passenger.bean.response.CallingBean
import com.sollevio.gowithme.passenger.bean.response.ServingBean

class HasOrderBean {
    var calling: CallingBean? = null
    var serving: ServingBean? = null
}
