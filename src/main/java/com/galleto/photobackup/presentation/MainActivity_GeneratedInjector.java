/*
 * Declares the member-injection entry point a component implements for MainActivity.
 */
package com.galleto.photobackup.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
