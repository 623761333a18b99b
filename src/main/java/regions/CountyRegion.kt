/*
 * Result that carries a success flag, a nullable message and a list of counties.
 */
package regions

import app.location2.CountyItem
import results.BaseResult

class CountyRegion(success: Boolean, message: String?, val counties: ArrayList<CountyItem>) : BaseResult(success, message)
