package forminput

/**
 * Generic String Input View
 */

interface StringInputView : InputView<String?>
