package com.galleto.photobackup;

/**
 * Injector for GalleToApplication, implemented by the SingletonC component.
 */
public interface GalleToApplication_GeneratedInjector {
  /**
   * Implemented by SingletonC; fills the application's injected fields.
   */
  void injectGalleToApplication(GalleToApplication galleToApplication);
}
