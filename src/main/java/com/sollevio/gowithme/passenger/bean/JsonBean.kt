package com.sollevio.gowithme.passenger.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * A province of assets/province.json, with its cities and their districts.
 */
class JsonBean : IPickerViewData {
    var name = ""
    var cityList = listOf<City>()

    override fun getPickerViewText() = name

    class City {
        var name = ""
        var area = listOf<String>()
    }
}
