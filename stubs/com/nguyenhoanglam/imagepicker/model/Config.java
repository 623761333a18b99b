// Stand-in for the ImagePicker library's com.nguyenhoanglam.imagepicker.model.Config (the library is
// not served): the picker's settings, handed to its activities under the "ImagePickerConfig" extra.
package com.nguyenhoanglam.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable here, with CREATOR a plain class that only makes an empty loader; the library's
 * Config is Parcelable with a Parcelable.Creator.
 */
public class Config implements Serializable {
    public static final Creator CREATOR = new Creator();

    private String toolbarColor, statusBarColor, toolbarIconColor, toolbarTextColor, progressBarColor,
            backgroundColor, accentColor, imageTitle, folderTitle, doneTitle, message, appLabel;
    private boolean folderMode, showTitle, showDoneTitle, cameraOnly, cameraEnabled, returnAfterCapture;
    private int maxImageCount, spanCount, requestCode = 100;
    /**
     * Transient, so a Config that went through the Intent extra comes back with no loader.
     */
    private transient ImageLoader imageLoader;
    private ArrayList<Image> selectedImages = new ArrayList<>();

    /** How the picker loads thumbnails; only the library's default exists. */
    public interface ImageLoader {
    }

    public static class Creator {
        public ImageLoader createDefault() {
            return new ImageLoader() {
            };
        }
    }

    public String getToolbarColor() { return toolbarColor; }
    public void setToolbarColor(String v) { toolbarColor = v; }
    public String getStatusBarColor() { return statusBarColor; }
    public void setStatusBarColor(String v) { statusBarColor = v; }
    public String getToolbarIconColor() { return toolbarIconColor; }
    public void setToolbarIconColor(String v) { toolbarIconColor = v; }
    public String getToolbarTextColor() { return toolbarTextColor; }
    public void setToolbarTextColor(String v) { toolbarTextColor = v; }
    public String getProgressBarColor() { return progressBarColor; }
    public void setProgressBarColor(String v) { progressBarColor = v; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String v) { backgroundColor = v; }
    public String getAccentColor() { return accentColor; }
    public void setAccentColor(String v) { accentColor = v; }
    public boolean isFolderMode() { return folderMode; }
    public void setFolderMode(boolean v) { folderMode = v; }
    public boolean isShowTitle() { return showTitle; }
    public void setShowTitle(boolean v) { showTitle = v; }
    public boolean isDoneTitle() { return showDoneTitle; }
    public void setDoneTitle(boolean v) { showDoneTitle = v; }
    public boolean isCameraOnly() { return cameraOnly; }
    public void setCameraOnly(boolean v) { cameraOnly = v; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int v) { requestCode = v; }
    public ArrayList<Image> getSelectedImages() { return selectedImages; }
    public void setSelectedImages(ArrayList<Image> v) { selectedImages = v; }
    public void setImageTitle(String v) { imageTitle = v; }
    public void setFolderTitle(String v) { folderTitle = v; }
    public void setDoneTitle(String v) { doneTitle = v; }
    public void setMessage(String v) { message = v; }
    public void setAppLabel(String v) { appLabel = v; }
    public void setMaxImageCount(int v) { maxImageCount = v; }
    public void setSpanCount(int v) { spanCount = v; }
    public void setCameraEnabled(boolean v) { cameraEnabled = v; }
    public void setReturnAfterCapture(boolean v) { returnAfterCapture = v; }
    public void setImageLoader(ImageLoader v) { imageLoader = v; }
}
