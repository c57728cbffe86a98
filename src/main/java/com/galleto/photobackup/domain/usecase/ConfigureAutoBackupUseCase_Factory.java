/*
 * Builds ConfigureAutoBackupUseCase objects for Dagger: get() takes a ServerRepository from its
 * Provider and passes it to newInstance, which calls the constructor directly.
 */
package com.galleto.photobackup.domain.usecase;

import com.galleto.photobackup.domain.repository.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigureAutoBackupUseCase_Factory implements Factory<ConfigureAutoBackupUseCase> {
  private final Provider<ServerRepository> serverRepositoryProvider;

  public ConfigureAutoBackupUseCase_Factory(Provider<ServerRepository> serverRepositoryProvider) {
    this.serverRepositoryProvider = serverRepositoryProvider;
  }

  @Override
  public ConfigureAutoBackupUseCase get() {
    return newInstance(serverRepositoryProvider.get());
  }

  public static ConfigureAutoBackupUseCase_Factory create(
      Provider<ServerRepository> serverRepositoryProvider) {
    return new ConfigureAutoBackupUseCase_Factory(serverRepositoryProvider);
  }

  /**
   * Static so that code already holding a ServerRepository can build the use case without a
   * Provider; no null check is made on the argument.
   */
  public static ConfigureAutoBackupUseCase newInstance(ServerRepository serverRepository) {
    return new ConfigureAutoBackupUseCase(serverRepository);
  }
}
