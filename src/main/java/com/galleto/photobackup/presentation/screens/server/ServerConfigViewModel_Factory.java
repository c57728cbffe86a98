/*
 * Builds ServerConfigViewModel instances for Dagger. The factory stores two providers, and each
 * get() resolves both and passes them to newInstance, which calls the constructor. create only
 * wraps the providers, so no dependency is fetched until get() runs.
 */
package com.galleto.photobackup.presentation.screens.server;

import com.galleto.photobackup.domain.repository.ServerRepository;
import com.galleto.photobackup.domain.usecase.TestConnectionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerConfigViewModel_Factory implements Factory<ServerConfigViewModel> {
  private final Provider<ServerRepository> serverRepositoryProvider;

  private final Provider<TestConnectionUseCase> testConnectionUseCaseProvider;

  public ServerConfigViewModel_Factory(Provider<ServerRepository> serverRepositoryProvider,
      Provider<TestConnectionUseCase> testConnectionUseCaseProvider) {
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.testConnectionUseCaseProvider = testConnectionUseCaseProvider;
  }

  @Override
  public ServerConfigViewModel get() {
    // The repository is resolved before the use case on every call. Because newInstance always
    // calls the constructor, each get() returns a distinct view model.
    return newInstance(serverRepositoryProvider.get(), testConnectionUseCaseProvider.get());
  }

  public static ServerConfigViewModel_Factory create(
      Provider<ServerRepository> serverRepositoryProvider,
      Provider<TestConnectionUseCase> testConnectionUseCaseProvider) {
    return new ServerConfigViewModel_Factory(serverRepositoryProvider, testConnectionUseCaseProvider);
  }

  /**
   * This method is static so that a caller that already holds both dependencies can build the view
   * model without a factory or providers.
   */
  public static ServerConfigViewModel newInstance(ServerRepository serverRepository,
      TestConnectionUseCase testConnectionUseCase) {
    return new ServerConfigViewModel(serverRepository, testConnectionUseCase);
  }
}
