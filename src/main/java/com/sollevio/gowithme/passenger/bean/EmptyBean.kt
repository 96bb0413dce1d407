/*
 * Type with no members, usable as a payload type when a reply carries no data.
 */
package com.sollevio.gowithme.passenger.bean

class EmptyBean
