/*
 * A labeled value holding a nullable string; its equality stays by reference.
 */
package app.options2

class StringOption(label:String, value:String?):LabeledValue<String?>(label,value) {

}
