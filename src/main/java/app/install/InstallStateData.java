/*
 * Immutable value type for Play Core's InstallState, holding install status, download progress,
 * error code and package name in public final fields that the overridden accessors return. equals
 * accepts any InstallState and compares through its accessors, so an instance can equal a
 * different InstallState implementation carrying the same five values. hashCode and toString are
 * built from the same five fields, keeping them consistent with equals.
 */
package app.install;

import com.google.android.play.core.install.InstallState;

import java.util.Objects;

public final class InstallStateData extends InstallState {

  public final int installStatus;
  public final long bytesDownloaded;
  public final long totalBytesToDownload;
  public final int installErrorCode;
  public final String packageName;

  public InstallStateData(int installStatus, long bytesDownloaded, long totalBytesToDownload,
      int installErrorCode, String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // Rejecting null here lets equals, hashCode and toString use packageName without null checks.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    } else {
      this.packageName = packageName;
    }
  }

  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof InstallState) {
      InstallState state = (InstallState)o;
      // Reads the other side through its accessors rather than fields, which is what allows
      // comparison with other InstallState types.
      return this.installStatus == state.installStatus() && this.bytesDownloaded == state.bytesDownloaded() && this.totalBytesToDownload == state.totalBytesToDownload() && this.installErrorCode == state.installErrorCode() && this.packageName.equals(state.packageName());
    } else {
      return false;
    }
  }

  public final int hashCode() {
    int status = this.installStatus;
    long downloaded = this.bytesDownloaded;
    long total = this.totalBytesToDownload;
    // Folds each field in by XOR and multiplication by 1000003; each long is reduced to an int by
    // XORing its high and low 32-bit halves.
    return ((((status ^ 1000003) * 1000003 ^ (int)(downloaded ^ downloaded >>> 32)) * 1000003 ^ (int)(total >>> 32 ^ total)) * 1000003 ^ this.installErrorCode) * 1000003 ^ this.packageName.hashCode();
  }

  public final String toString() {
    int status = this.installStatus;
    long downloaded = this.bytesDownloaded;
    long total = this.totalBytesToDownload;
    int errorCode = this.installErrorCode;
    String name = this.packageName;
    // Capacity covers the fixed labels plus the name so the builder usually does not need to grow.
    StringBuilder builder = new StringBuilder(164 + name.length());
    builder.append("InstallState{installStatus=").append(status).append(", bytesDownloaded=").append(downloaded).append(", totalBytesToDownload=").append(total).append(", installErrorCode=").append(errorCode).append(", packageName=").append(name).append("}");
    return builder.toString();
  }

  @Override
  public final long bytesDownloaded() {
    return bytesDownloaded;
  }

  @Override
  public final int installErrorCode() {
    return installErrorCode;
  }

  @Override
  public final int installStatus() {
    return installStatus;
  }

  @Override
  public final String packageName() {
    return packageName;
  }

  @Override
  public final long totalBytesToDownload() {
    return totalBytesToDownload;
  }
}
