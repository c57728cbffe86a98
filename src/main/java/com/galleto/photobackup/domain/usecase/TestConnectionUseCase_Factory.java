/*
 * Builds TestConnectionUseCase objects for Dagger: get() resolves a ServerRepository from its
 * Provider and passes it to newInstance, which constructs the use case.
 */
package com.galleto.photobackup.domain.usecase;

import com.galleto.photobackup.domain.repository.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TestConnectionUseCase_Factory implements Factory<TestConnectionUseCase> {
  private final Provider<ServerRepository> serverRepositoryProvider;

  public TestConnectionUseCase_Factory(Provider<ServerRepository> serverRepositoryProvider) {
    this.serverRepositoryProvider = serverRepositoryProvider;
  }

  @Override
  public TestConnectionUseCase get() {
    // A new TestConnectionUseCase is returned on every call; whether the ServerRepository inside
    // is shared depends on its Provider's scope.
    return newInstance(serverRepositoryProvider.get());
  }

  public static TestConnectionUseCase_Factory create(
      Provider<ServerRepository> serverRepositoryProvider) {
    return new TestConnectionUseCase_Factory(serverRepositoryProvider);
  }

  public static TestConnectionUseCase newInstance(ServerRepository serverRepository) {
    return new TestConnectionUseCase(serverRepository);
  }
}
