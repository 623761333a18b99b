/*
 * Concrete provider that keeps the base all-country label unchanged.
 */
package app.location

class CountryLabelProvider : LocationLabelProvider()
