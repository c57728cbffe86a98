/*
 * Declares the Dagger component tree for the app's Hilt graph. SingletonC is the root @Component,
 * and the other component classes are @Subcomponents attached to a parent through the builder
 * modules at the end. SingletonC installs the ActivityRetainedC and ServiceC builder modules,
 * ActivityRetainedC installs those for ActivityC and ViewModelC, ActivityC installs those for
 * FragmentC and ViewC, and FragmentC installs the one for ViewWithFragmentC. The entry-point
 * interfaces each component implements let Hilt's component managers fetch a child builder from a
 * parent instance at runtime. The _GeneratedInjector interfaces add the inject methods for the
 * application, MainActivity and UploadForegroundService. SingletonC carries @Singleton and
 * ActivityRetainedC carries @ActivityRetainedScoped, so bindings with those scopes resolve to one
 * instance per component of that kind.
 */
package com.galleto.photobackup;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.galleto.photobackup.data.workers.AutoBackupWorker_HiltModule;
import com.galleto.photobackup.data.workers.UploadForegroundService_GeneratedInjector;
import com.galleto.photobackup.data.workers.UploadWorker_HiltModule;
import com.galleto.photobackup.di.DatabaseModule;
import com.galleto.photobackup.di.RepositoryModule;
import com.galleto.photobackup.presentation.MainActivity_GeneratedInjector;
import com.galleto.photobackup.presentation.screens.gallery.GalleryViewModel_HiltModules;
import com.galleto.photobackup.presentation.screens.server.ServerConfigViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Lists all Hilt components in the application.
 */
public final class GalleToApplication_HiltComponents {
  /**
   * Private and never called here; the class only groups the nested component and module
   * declarations, which Dagger reads through their annotations.
   */
  private GalleToApplication_HiltComponents() {
  }

  /**
   * The SingletonC component.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          AutoBackupWorker_HiltModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          RepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          UploadWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements SingletonComponent, GeneratedComponent,
      GalleToApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint {
  }

  /**
   * The ServiceC component.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      UploadForegroundService_GeneratedInjector {
    /**
     * The ServiceC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The ActivityRetainedC component.
   */
  @Subcomponent(
      modules = {
          GalleryViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ServerConfigViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     * The ActivityRetainedC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * The ViewModelC component.
   */
  @Subcomponent(
      modules = {
          GalleryViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ServerConfigViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, GeneratedComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * The ViewModelC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * The ActivityC component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, GeneratedComponent,
      MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint {
    /**
     * The ActivityC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * The ViewC component.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * The ViewC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * The FragmentC component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    /**
     * The FragmentC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * The ViewWithFragmentC component.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * The ViewWithFragmentC component Builder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Module for binding ViewWithFragmentCBuilder.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Maps Hilt's ViewWithFragmentComponentBuilder type to ViewWithFragmentC.Builder. The
     * subcomponents attribute makes that Builder injectable in FragmentC, which installs this
     * module, so FragmentC's ViewWithFragmentComponentBuilderEntryPoint can hand out a builder for
     * views created with a fragment.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Module for binding FragmentCBuilder.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Only ActivityC installs this module, so FragmentC becomes ActivityC's child. This binding is
     * what FragmentComponentBuilderEntryPoint on ActivityC returns when a fragment's component is
     * built. Dropping the module from ActivityC's list would leave FragmentComponentBuilder
     * unbound there.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Module for binding ViewCBuilder.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * ActivityC also installs this module, which makes ViewC a sibling of FragmentC. Views that
     * are not inside a fragment get their component from this builder through
     * ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Module for binding ViewModelCBuilder.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * This module is installed in ActivityRetainedC rather than ActivityC, so each ViewModelC is
     * built from the retained component. Because it is a child, ViewModelC sees the bindings of
     * the KeyModules in its parent as well as its own BindsModules for GalleryViewModel and
     * ServerConfigViewModel.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Module for binding ActivityCBuilder.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Lets ActivityRetainedC build ActivityC. ActivityComponentManager obtains the builder through
     * ActivityComponentBuilderEntryPoint on ActivityRetainedC, so an ActivityC can only be created
     * after its retained parent exists.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Module for binding ActivityRetainedCBuilder.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * SingletonC installs this module, so the retained component's parent is the application-wide
     * graph. Hilt's retained component manager reaches the builder through the
     * ActivityRetainedComponentBuilderEntryPoint that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Module for binding ServiceCBuilder.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * SingletonC also installs this module, which makes ServiceC a direct child of the root.
     * ServiceComponentManager gets the builder through ServiceComponentBuilderEntryPoint, and
     * ServiceC then injects UploadForegroundService using bindings from SingletonC's modules.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
