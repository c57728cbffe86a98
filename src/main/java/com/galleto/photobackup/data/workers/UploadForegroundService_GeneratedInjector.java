/*
 * Declares a single entry point for injecting an UploadForegroundService instance.
 */
package com.galleto.photobackup.data.workers;

public interface UploadForegroundService_GeneratedInjector {
  void injectUploadForegroundService(UploadForegroundService service);
}
