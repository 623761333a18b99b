// Stand-in for the ImagePicker library's image-loading status (the library is not served).
package com.nguyenhoanglam.imagepicker.model;

public enum Status {
    Loading, Success, Failure
}
