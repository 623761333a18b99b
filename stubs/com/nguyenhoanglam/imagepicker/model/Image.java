// Stand-in for the ImagePicker library's com.nguyenhoanglam.imagepicker.model.Image (the library is
// not served): a picked image.
package com.nguyenhoanglam.imagepicker.model;

import java.io.Serializable;

public class Image implements Serializable {
}
