// Stand-in for the ImagePicker library's image-loading result (the library is not served): a status
// and the images loaded so far.
package com.nguyenhoanglam.imagepicker.model;

import java.util.ArrayList;

public class Result {
    private final Status status;
    private final ArrayList<Image> images;

    public Result(Status status, ArrayList<Image> images) {
        this.status = status;
        this.images = images;
    }
}
