/*
 * Result that carries a success flag, a message and a list of cities.
 */
package regions

import app.location2.CityItem
import results.BaseResult

class CityRegion(success: Boolean, message: String, val cities: ArrayList<CityItem>) : BaseResult(success, message)
