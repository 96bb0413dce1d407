/*
 * Binds OpiBean place entries to item_opi_address rows, showing the name, the distance text and an
 * address line that puts the district in front when there is one.
 */
package com.sollevio.gowithme.passenger.adapter

import android.content.Context
import android.widget.TextView
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.bean.OpiBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OpiAdapter(var addresses: MutableList<OpiBean>?, var context:  Context) : BaseQuickAdapter<OpiBean, BaseViewHolder>(R.layout.item_opi_address) {
    override fun convert(holder: BaseViewHolder?, location: OpiBean?) {
        val tv_name = holder?.getView<TextView>(R.id.tv_name)
        val tv_distance = holder?.getView<TextView>(R.id.tv_distance)
        val tv_address = holder?.getView<TextView>(R.id.tv_address)

        tv_distance?.text = location?.distance
        tv_name?.text = location?.name
        if (!location?.district.isNullOrEmpty()){
            // For example, district "A" and add "B" give "A-B"; if district is null or empty, only
            // add is shown.
            tv_address?.text = "${location?.district}-${location?.add}"
        }else{
            tv_address?.text = "${location?.add}"
        }
    }


}
