// Stand-in for the ImagePicker library's com.nguyenhoanglam.imagepicker.model.Folder (the library is
// not served): a folder of picked images.
package com.nguyenhoanglam.imagepicker.model;

public class Folder {
}
