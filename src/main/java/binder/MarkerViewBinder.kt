package binder

import holder.MarkerViewHolder

/**
 * Fills a marker's label layout from the marker's data.
 */
abstract class MarkerViewBinder<D>(val layoutRes: Int, val tag: String) {
    abstract fun bind(holder: MarkerViewHolder, data: D)

    abstract class TextBinding<D>(layoutRes: Int, tag: String) : MarkerViewBinder<D>(layoutRes, tag)
}
