/*
 * Assembles the ad service's dependency graph as a set of provider fields and hands selected
 * pieces to callers. The constructor creates each provider from the modules and arguments passed
 * in, feeding earlier providers into later factories. It gathers related registrations with
 * SetProviderFactory builders and keyed entries with ValueMapFactory and ProviderMapFactory
 * builders. Request signals flow from extrasSources through extrasHolder, requestInfo,
 * requestTracker and networkQueue into the adRenderer set, while renderers, setter maps, signal
 * pools and network selection converge on adRendererRef. getAdLoader and getConfig read those two
 * providers, createRenderer builds a RendererComponentImpl around this component, and static
 * accessors return single providers to outside code.
 */
package app.ads2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.client.PermissionListener;
import app.format.FormatHost;
import app.shared.SharedSettings;

import java.util.Map;
import java.util.Set;

/**
 * Wires the ad service object graph: every field is the provider of one binding,
 * built once in the constructor from the modules passed in.
 */
public final class AdServiceComponent extends ComponentBase {
  /**
   * Holds the same reference as this; createRenderer passes this field, not this, to
   * RendererComponentImpl.
   */
  public final AdServiceComponent self = this;
  /**
   * Kept after construction because createRenderer passes the module on. Inside the constructor
   * the module is reached through AppModule static accessors, which are called again at each use
   * instead of being stored in locals.
   */
  public final AppModule appModule;
  /**
   * The AppSettings argument as given, returned by getSettings. The many Settings...Factory
   * providers below receive the same reference, so they and this field share one object.
   */
  public final AppSettings settings;
  /**
   * Built from cacheProvider and the module's context provider, not from the module's context
   * provider alone. It reaches the signal factories, debugFlags, eventFactoryC, urlBuilder and
   * others.
   */
  public final Provider<Context> appContext;
  /**
   * Built, like adIdProvider, from cacheProvider and the module's shared store provider, though
   * through a different factory. It feeds networkHelper, identityStore, renderContext, eventBus
   * and configSignal.
   */
  public final Provider<Scheduler> clock;
  public final Provider<NetworkHelper> networkHelper;
  /**
   * One of the five single AdAdapter registrations that join interstitialAdapters and
   * rewardedAdapters in adRendererSet; it is built from configProvider and networkHelper.
   */
  public final Provider<Registration<AdAdapter>> mediationAdapters;
  public final Provider<String> sdkVersion;
  public final Provider<String> userAgent;
  /**
   * Shared by configLoader, sessionTracker and snapshotCollector, so a change to its inputs
   * (module context, sdkVersion, version info, request options, userAgent) reaches all three.
   */
  public final Provider<RequestBuilder> requestBuilder;
  /**
   * Wraps the deviceInfo constructor argument; configLoader and deviceSignal read it through this
   * provider.
   */
  public final Provider<DeviceInfo> deviceInfo;
  public final Provider<ConfigLoader> configLoader;
  public final Provider<Registration<AdAdapter>> configProviders;
  public final Provider<IdentityStore> identityStore;
  public final Provider<SignalLoader> signalLoader;
  /**
   * Provides a PageResolver built from userAgent; renderContext and launcher both take it.
   */
  public final Provider<PageResolver> keyStore;
  public final Provider<RenderContext> renderContext;
  public final Provider<Registration<AdAdapter>> signalProviders;
  public final Provider<PingScheduler> pingScheduler;
  /**
   * Set-valued providers such as this one and rewardedAdapters enter the adRendererSet builder
   * through addCollectionProvider, while single registrations go through addProvider.
   */
  public final Provider<Set<Registration<AdAdapter>>> interstitialAdapters;
  public final Provider<Set<Registration<AdAdapter>>> rewardedAdapters;
  /**
   * Created from contextModule and passed to many factories, among them requestHandler, eventBus,
   * headerBuilder, urlBuilder, several signals, eventFactoryC, adViewer, firstPartyRenderer,
   * networkClient and adRendererRef.
   */
  public final Provider<ClientConfig> clientConfig;
  /**
   * Besides feeding bannerAdapters and eventRegistry, this provider is read directly by
   * createAdapterProvider.
   */
  public final Provider<com.google.android.gms.internal.ads.xj_2> requestHandler;
  public final Provider<Registration<AdAdapter>> bannerAdapters;
  public final Provider<StageProcessor> signalFactory;
  public final Provider<StageProcessor> renderFactory;
  /**
   * Holds two entries, signalFactory and renderFactory, keyed by the SIGNALS and RENDERER
   * constants; sessionTracker receives the whole map together with requestBuilder.
   */
  public final Provider<Map<com.google.android.gms.internal.ads.bo, StageProcessor>> factoriesByType;
  public final Provider<SessionTracker> sessionTracker;
  public final Provider<Set<Registration<TaskListener>>> eventListeners;
  /**
   * Declared with the raw Provider type, as are checkList, jobRegistry, keyValidator,
   * contextHolder and measurementFlag, so the compiler checks no element type where these are
   * passed on.
   */
  public final Provider dispatcher;
  public final Provider<Validator> validator;
  public final Provider checkList;
  public final Provider<Launcher> launcher;
  public final Provider<Registration<TaskListener>> initializer;
  public final Provider<Set<Registration<TaskListener>>> initializerSet;
  /**
   * Shared by jobDispatcher, requestTracker and networkClient, so the job path and the network
   * path receive one provider object.
   */
  public final Provider<JobFactory> jobFactory;
  public final Provider<JobDispatcher> jobDispatcher;
  public final Provider<Registration<TaskListener>> jobProvider;
  public final Provider<Set<Registration<TaskListener>>> jobProviders;
  public final Provider jobRegistry;
  /**
   * Combines a background executor, the module scheduler and jobRegistry. urlList, requestInfo,
   * rendererProvider, rendererSet, customRenderer, rendererHolder and adRendererRef all take it.
   */
  public final Provider<TaskRunner> taskRunner;
  /**
   * Derived from contextModule and appContext. appInfo, packageInfo, urlList, assetLoader,
   * cookieSetter, requestHeaders, the timeout and package-context signals and the renderer creator
   * factories are built on it.
   */
  public final Provider<Context> packageContext;
  public final Provider<ApplicationInfo> appInfo;
  public final Provider<PackageInfo> packageInfo;
  /**
   * Built from taskRunner and packageContext; requestInfo is its consumer here.
   */
  public final Provider<FutureValue<String>> urlList;
  /**
   * Reaches requestInfo, requestTracker, networkQueue, eventFactoryC and both content opt-out
   * setters.
   */
  public final Provider<SharedSettings> adIdProvider;
  public final Provider<EventBus> eventBus;
  public final Provider<Storage> storage;
  public final Provider<String> trackingId;
  public final Provider<HeaderBuilder> headerBuilder;
  public final Provider<UrlBuilder> urlBuilder;
  public final Provider<ResponseParser> responseParser;
  public final Provider<Set<String>> allowedKeys;
  public final Provider<com.google.android.gms.internal.ads.qm_2> dataBuilder;
  public final Provider<com.google.android.gms.internal.ads.gm_2> mediaLoader;
  public final Provider<AssetLoader> assetLoader;
  public final Provider keyValidator;
  public final Provider<Bundle> extras;
  public final Provider<com.google.android.gms.internal.ads.rm_2> rewardBuilder;
  public final Provider<com.google.android.gms.internal.ads.lm_2> pageBuilder;
  public final Provider<PackageSignal> packageSignal;
  public final Provider<DeviceSignal> deviceSignal;
  public final Provider<com.google.android.gms.internal.ads.hm_2> configSignal;
  public final Provider<com.google.android.gms.internal.ads.im_2> contextSignal;
  public final Provider<FutureValue<String>> urlSource;
  public final Provider<UrlSignal> urlSignal;
  public final Provider<com.google.android.gms.internal.ads.um_2> versionSignal;
  public final Provider<com.google.android.gms.internal.ads.xm_2> appContextSignal;
  public final Provider<FixedSignal> fixedSignal;
  public final Provider<com.google.android.gms.internal.ads.tm_2> environmentSignal;
  public final Provider<ConstantSignal> constantSignal;
  public final Provider<com.google.android.gms.internal.ads.pm_2> flagSignal;
  public final Provider<SettingsSignal> settingsSignal;
  public final Provider<BindingRegistry> bindingRegistry;
  public final Provider<com.google.android.gms.internal.ads.sm_2> packageContextSignal;
  public final Provider<com.google.android.gms.internal.ads.vm_2> resourceSignal;
  public final Provider<PlatformInfo> platformInfo;
  public final Provider<PlatformSignal> platformSignal;
  public final Provider<String> tokenValue;
  /**
   * Combines userAgent with tokenValue and is added to requestAddons as one of its 32 entries.
   */
  public final Provider<TokenSource> tokenProvider;
  public final Provider<com.google.android.gms.internal.ads.km_2> networkSignal;
  public final Provider<com.google.android.gms.internal.ads.om_2> requestSignal;
  public final Provider<TimeoutSignal> timeoutSignal;
  public final Provider<com.google.android.gms.internal.ads.mm_2> clientSignal;
  public final Provider<AppSignal> appSignal;
  public final Provider<Set<SignalSource<? extends Signal<Bundle>>>> extrasSources;
  public final Provider<SignalCollector<Bundle>> extrasHolder;
  public final Provider<com.google.android.gms.internal.ads.qi_2> requestInfo;
  public final Provider<DebugFlags> debugFlags;
  /**
   * Built from debugFlags and the module's debug provider; requestTracker takes it.
   */
  public final Provider<DebugLogger> debugLogger;
  public final Provider<RequestTracker> requestTracker;
  public final Provider<NetworkQueue> networkQueue;
  public final Provider<Registration<AdAdapter>> adRendererRegistry;
  public final Provider<Set<Registration<AdAdapter>>> adRendererSet;
  public final Provider<AdRenderer> adRenderer;
  public final Provider<Registration<AdEventListener>> eventFactoryA;
  public final Provider<Registration<AdEventListener>> eventFactoryB;
  public final Provider<EventTrigger> eventFactoryC;
  public final Provider<Registration<AdEventListener>> eventFactoryD;
  public final Provider<Registration<AdEventListener>> eventFactoryE;
  public final Provider<Set<Registration<AdEventListener>>> eventSetA;
  public final Provider<Set<Registration<AdEventListener>>> eventSetB;
  public final Provider<Registration<AdEventListener>> eventRegistry;
  public final Provider contextHolder;
  public final Provider<Registration<AdEventListener>> registrationA;
  public final Provider<Set<Registration<AdEventListener>>> registrationSet;
  /**
   * Built on registrationSet; it feeds both adViewer and networkSelector, so the event
   * registrations reach the viewer and the network choice through one provider.
   */
  public final Provider<SlotProvider> slotProvider;
  public final Provider<Registration<SlotListener>> slotRegistration;
  public final Provider<Set<Registration<SlotListener>>> slotRegistrationSet;
  public final Provider<SlotRegistry> slotRegistry;
  public final Provider<com.google.android.gms.internal.ads.gk_2> adViewer;
  public final Provider measurementFlag;
  /**
   * Maps one key, "setAppMeasurementNPA", to measurementFlag; setterRegistry takes it together
   * with nameToSetter.
   */
  public final Provider<Map<String, FlagHandler>> nameToListener;
  public final Provider<CookieSetter> cookieSetter;
  public final Provider<InBrowserSetter> inBrowserSetter;
  public final Provider<ContentUrlOptOut> contentUrlOptOut;
  public final Provider<ContentVerticalOptOut> contentVerticalOptOut;
  public final Provider<ConsentConfigSetter> consentConfigSetter;
  public final Provider<GestureSetter> gestureSetter;
  public final Provider<TestModeSetter> testModeSetter;
  public final Provider<PolicySetter> policySetter;
  public final Provider<Map<String, SettingHandler>> nameToSetter;
  public final Provider<com.google.android.gms.internal.ads.hi_2> setterRegistry;
  public final Provider<AdSizeSource> adSizeProvider;
  public final Provider<BannerSizeSource> bannerSizeProvider;
  public final Provider<NativeAdSource> nativeAdProvider;
  public final Provider<ViewabilityTracker> viewabilityTracker;
  public final Provider<AdLoaderCreator> adLoaderFactory;
  /**
   * Wraps this component so that factories built after it can receive the component as a provider.
   */
  public final Provider<ComponentBase> componentSelf;
  public final Provider<com.google.android.gms.internal.ads.el_2> adContextFactory;
  public final Provider<com.google.android.gms.internal.ads.tl_2> sessionFactory;
  public final Provider<AdRendererLoader<com.google.android.gms.internal.ads.vi>> rendererProvider;
  public final Provider<com.google.android.gms.internal.ads.cl_2> sessionSource;
  public final Provider<com.google.android.gms.internal.ads.ul_2<com.google.android.gms.internal.ads.vi, com.google.android.gms.internal.ads.tn, com.google.android.gms.internal.ads.yk_2>> rendererSet;
  /**
   * Built from appContext, the module scheduler and time settings; snapshotCollector and
   * getTimeProvider both use it.
   */
  public final Provider<TimeKeeper> timeProvider;
  public final Provider<ImageLoader> imageLoader;
  public final Provider<com.google.android.gms.internal.ads.mj_2> snapshotCollector;
  public final Provider<com.google.android.gms.internal.ads.al_2> firstPartyRenderer;
  public final Provider<com.google.android.gms.internal.ads.fa_2> customRendererSource;
  public final Provider<CustomRendererCreator> customRendererFactory;
  public final Provider<com.google.android.gms.internal.ads.xl_2<com.google.android.gms.internal.ads.vi>> customRenderer;
  public final Provider<com.google.android.gms.internal.ads.wk_2> customTabsRenderer;
  public final Provider<ViewableListener> viewableListener;
  /**
   * Holds the ClockSourceFactory provider made from the clockSource argument; experimentRegistry
   * reads this field.
   */
  public final Provider<ClockSource> clockSource;
  public final Provider<AppSettings> trackerSource;
  public final Provider<RecursiveRenderer> experimentRegistry;
  /**
   * Keyed by renderer name; rendererSupplier takes the whole map and rendererHolder takes
   * rendererSupplier.
   */
  public final Provider<Map<String, AdRendererLoader<com.google.android.gms.internal.ads.vi>>> rendererMap;
  public final Provider<RendererSupplier<com.google.android.gms.internal.ads.vi>> rendererSupplier;
  public final Provider<com.google.android.gms.internal.ads.kl_2<com.google.android.gms.internal.ads.vi>> rendererHolder;
  public final Provider<Registration<SignalObserver>> observerA;
  public final Provider<Registration<SignalObserver>> observerB;
  public final Provider<Set<Registration<SignalObserver>>> observerSet;
  /**
   * Built on observerSet and passed to adRendererRef.
   */
  public final Provider<SignalPool> signalPool;
  public final Provider<EventSource> nullSlot;
  public final Provider<ScreenInfo> screenInfo;
  public final Provider<com.google.android.gms.internal.ads.jk_2> requestFactory;
  public final Provider<com.google.android.gms.internal.ads.hk_2> adRequestor;
  public final Provider<RequestHeaders> requestHeaders;
  public final Provider<com.google.android.gms.internal.ads.dk> networkSource;
  public final Provider<com.google.android.gms.internal.ads.fk_2> networkClient;
  /**
   * Unlike the value maps, built with ProviderMapFactory and typed as a map of providers; its one
   * entry puts networkClient under "Network".
   */
  public final Provider<Map<String, Provider<NetworkAdapter>>> networkMap;
  public final Provider<NetworkSelector> networkSelector;
  public final Provider<com.google.android.gms.internal.ads.oi_2<com.google.android.gms.internal.ads.vi>> adRendererRef;
  /**
   * Fields from here down, except loggerFactory, certSetA, certSetB, certSetC, experimentA and
   * experimentB, are not passed to any other factory in the constructor; they leave the class
   * through the static accessors.
   */
  public final Provider<Set<Registration<SignalListener>>> signalSet;
  public final Provider<Set<Registration<SignalListener>>> signalSetB;
  public final Provider<Registration<AdLogger>> loggerA;
  public final Provider<Set<Registration<AdLogger>>> loggerSet;
  public final Provider<Set<Registration<AdLogger>>> loggerSetB;
  public final Provider<LogSink> loggerFactory;
  public final Provider<Registration<AdLogger>> loggerRef;
  public final Provider<Registration<GatewayListener>> gatewayA;
  public final Provider<Registration<GatewayListener>> gatewayB;
  public final Provider<Set<Registration<GatewayListener>>> gatewaySet;
  public final Provider<Set<Registration<GatewayListener>>> gatewaySetB;
  public final Provider<Set<Registration<ValueListener>>> valueSet;
  public final Provider<Registration<AdObserver>> observerRef;
  public final Provider<Registration<AdObserver>> observerRefB;
  public final Provider<Set<Registration<AdObserver>>> observerSetA;
  public final Provider<Set<Registration<AdObserver>>> observerSetB;
  public final Provider<Set<Registration<CookieListener>>> cookieSet;
  public final Provider<Set<Registration<ViewListener>>> viewSet;
  public final Provider<Registration<ValueCallback>> valueProviderA;
  public final Provider<Registration<ValueCallback>> valueProviderB;
  public final Provider<Registration<ValueCallback>> valueProviderC;
  public final Provider<Set<Registration<ValueCallback>>> valueSetB;
  public final Provider<Set<Registration<ValueCallback>>> valueSetC;
  public final Provider<Set<Registration<ValueCallback>>> valueSetD;
  public final Provider<Registration<ValueCallback>> valueProviderD;
  public final Provider<Set<Registration<CertListener>>> certSetA;
  public final Provider<Set<Registration<CertListener>>> certSetB;
  public final Provider<Set<Registration<CertListener>>> certSetC;
  public final Provider<CertificateStore> certStore;
  public final Provider<Set<Registration<PermissionListener>>> permissionSet;
  public final Provider<Set<Registration<FormatHost.Listener>>> formatSet;
  public final Provider<Set<Registration<FormatListener>>> formatRegistry;
  public final Provider<Set<Registration<ExperimentListener>>> experimentA;
  public final Provider<Set<Registration<ExperimentListener>>> experimentB;
  public final Provider<ConsentStore> consentStore;
  public final Provider<Set<Registration<IdListener>>> idSet;
  public final Provider<Set<Registration<ExperimentSetListener>>> experimentSet;

  /**
   * The body assigns providers in dependency order: each factory is given provider fields assigned
   * above it, and Java rejects reading a blank final field before its assignment, so a line moved
   * above its inputs fails to compile rather than passing null. The parameters deviceInfo,
   * platformInfo and clockSource share names with fields; a bare name means the parameter and
   * this. selects the field.
   */
  public AdServiceComponent(
      AppModule appModule,
      SlotHolder slotHolder,
      ConfigProvider configProvider,
      EnvironmentInfo environmentInfo,
      ExecutorPool executorPool,
      AppSettings appSettings,
      ContextModule contextModule,
      CacheProvider cacheProvider,
      ClockSource clockSource,
      EventSource eventSource,
      DeviceInfo deviceInfo,
      PlatformInfo platformInfo,
      ComponentBuilder componentBuilder) {
    this.appModule = appModule;
    this.settings = appSettings;
    // AppModule.contextProvider is also called for requestBuilder, screenInfo and requestFactory;
    // those take the module's own context provider, not appContext.
    this.appContext = new AppContextFactory(cacheProvider, AppModule.contextProvider(appModule));
    this.clock = new SchedulerFactory(cacheProvider, AppModule.sharedStoreProvider(appModule));
    // networkHelper is shared by mediationAdapters and headerBuilder.
    this.networkHelper = CachedProvider.of(new NetworkHelperFactory(appContext, clock));
    this.mediationAdapters = new MediationAdaptersFactory(configProvider, networkHelper);
    this.sdkVersion = new SdkVersionFactory(appContext);
    // Created with no inputs and shared by requestBuilder, keyStore, tokenProvider and
    // requestInfo, and returned by getUserAgent.
    this.userAgent = CachedProvider.of(UserAgentFactory.create());
    this.requestBuilder =
        CachedProvider.of(new RequestBuilderFactory(AppModule.contextProvider(appModule), sdkVersion,
            AppModule.versionInfoProvider(appModule), RequestOptionsFactory.create(), userAgent));
    // Bare deviceInfo here is the constructor argument; the next line writes this.deviceInfo to
    // pass the field, the provider just made.
    this.deviceInfo = InstanceProvider.ofNullable(deviceInfo);
    this.configLoader = CachedProvider.of(new ConfigLoaderFactory(requestBuilder, this.deviceInfo));
    this.configProviders =
        CachedProvider.of(new ConfigProvidersFactory(configLoader, BackgroundExecutorProvider.create()));
    this.identityStore =
        CachedProvider.of(new IdentityStoreFactory(AppModule.identityProvider(appModule), clock));
    this.signalLoader =
        CachedProvider.of(new SignalLoaderFactory(identityStore, AppModule.identityProvider(appModule)));
    this.keyStore = CachedProvider.of(new PageResolverFactory(userAgent));
    this.renderContext =
        CachedProvider.of(new RenderContextFactory(keyStore, AppModule.renderOptionsProvider(appModule), clock));
    this.signalProviders =
        CachedProvider.of(new SignalProvidersFactory(signalLoader, BackgroundExecutorProvider.create(), renderContext));
    this.pingScheduler = CachedProvider.of(new PingSchedulerFactory(AppModule.pingSettingsProvider(appModule),
        AppModule.clockProvider(appModule)));
    // The executorPool, pingScheduler and background executor triple builds nine Pool...Factory
    // providers in this constructor, one per registration kind.
    this.interstitialAdapters =
        new PoolInterstitialAdaptersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    // Settings...Factory providers take appSettings alone; this one yields the rewarded adapter
    // set.
    this.rewardedAdapters = new RewardedAdaptersFactory(appSettings);
    this.clientConfig = new ClientConfigFactory(contextModule);
    this.requestHandler =
        CachedProvider.of(new RequestHandlerFactory(AppModule.preferencesProvider(appModule), clientConfig));
    this.bannerAdapters =
        new BannerAdaptersFactory(requestHandler, BackgroundExecutorProvider.create());
    this.signalFactory = CachedProvider.of(SignalStageFactory.create());
    RenderStageFactory renderStageFactory = RenderStageFactory.create();
    this.renderFactory = CachedProvider.of(renderStageFactory);
    // The argument 2 matches the two put calls below. Each ValueMapFactory and ProviderMapFactory
    // builder here is sized to its number of puts; keep the count in step when adding an entry.
    ValueMapFactoryBuilder factoriesByTypeBuilder =
        ValueMapFactory.builder(2);
    factoriesByTypeBuilder.put(com.google.android.gms.internal.ads.bo.SIGNALS, signalFactory);
    factoriesByTypeBuilder.put(com.google.android.gms.internal.ads.bo.RENDERER, renderFactory);
    this.factoriesByType = factoriesByTypeBuilder.build();
    this.sessionTracker =
        new SessionTrackerFactory(requestBuilder, this.factoriesByType);
    this.eventListeners =
        CachedProvider.of(new TaskEventListenersFactory(BackgroundExecutorProvider.create(), sessionTracker));
    // In each SetProviderFactory.builder call here the first argument equals the number of
    // addProvider calls and the second the number of addCollectionProvider calls; this one has one
    // single provider and no collections.
    SetProviderFactoryBuilder dispatcherBuilder = SetProviderFactory.builder(1, 0);
    dispatcherBuilder.addProvider(DispatcherEntryFactory.create());
    this.dispatcher = dispatcherBuilder.build();
    this.validator =
        CachedProvider.of(new ValidatorFactory(identityStore, dispatcher, AppModule.workerProvider(appModule)));
    // Same one-entry shape as dispatcher; launcher combines the resulting set with keyStore.
    SetProviderFactoryBuilder checkListBuilder = SetProviderFactory.builder(1, 0);
    checkListBuilder.addProvider(CheckEntryFactory.create());
    this.checkList = checkListBuilder.build();
    this.launcher =
        CachedProvider.of(new LauncherFactory(checkList, keyStore));
    this.initializer =
        CachedProvider.of(new InitializerFactory(validator, BackgroundExecutorProvider.create(), launcher));
    this.initializerSet =
        new PoolTaskListenersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.jobFactory = CachedProvider.of(JobFactorySource.create());
    this.jobDispatcher = new JobDispatcherFactory(jobFactory);
    this.jobProvider =
        CachedProvider.of(new JobProviderFactory(jobDispatcher, BackgroundExecutorProvider.create()));
    // Two collection providers (eventListeners, initializerSet) and two single ones (initializer,
    // jobProvider), matching builder(2, 2).
    SetProviderFactoryBuilder jobProvidersBuilder = SetProviderFactory.builder(2, 2);
    jobProvidersBuilder.addCollectionProvider(eventListeners);
    jobProvidersBuilder.addProvider(initializer);
    jobProvidersBuilder.addCollectionProvider(initializerSet);
    jobProvidersBuilder.addProvider(jobProvider);
    this.jobProviders = jobProvidersBuilder.build();
    // jobRegistry feeds taskRunner, so every later user of taskRunner depends on the four job
    // registrations above.
    this.jobRegistry = new JobRegistryFactory(jobProviders);
    this.taskRunner =
        CachedProvider.of(new TaskRunnerFactory(BackgroundExecutorProvider.create(),
            AppModule.schedulerProvider(appModule), jobRegistry));
    this.packageContext =
        CachedProvider.of(new PackageContextFactory(contextModule, appContext));
    // appInfo feeds packageInfo, packageSignal and requestInfo.
    this.appInfo = new AppInfoFactory(packageContext);
    this.packageInfo =
        CachedProvider.of(new PackageInfoFactory(packageContext, appInfo));
    this.urlList =
        CachedProvider.of(new UrlListFactory(taskRunner, packageContext));
    // Built from the same cacheProvider and shared store provider as clock, through
    // SharedSettingsFactory.
    this.adIdProvider = new SharedSettingsFactory(cacheProvider, AppModule.sharedStoreProvider(appModule));
    // eventBus feeds storage, which feeds trackingId and headerBuilder; storage is also paired
    // with slotHolder in the Slot... listener, observer, logger and callback factories.
    this.eventBus =
        CachedProvider.of(new EventBusFactory(AppModule.workerProvider(appModule), clock, clientConfig));
    this.storage =
        CachedProvider.of(new StorageFactory(AppModule.workerProvider(appModule), eventBus));
    this.trackingId = new TrackingIdFactory(contextModule, storage);
    this.headerBuilder = new HeaderBuilderFactory(trackingId, AppModule.trackingProvider(appModule), storage,
        networkHelper, clientConfig);
    this.urlBuilder =
        new UrlBuilderFactory(AppModule.urlSignalProvider(appModule), clientConfig, appContext,
            AppModule.sharedStoreProvider(appModule));
    this.responseParser =
        new ResponseParserFactory(AppModule.workerProvider(appModule), clientConfig);
    // A one-element set whose single entry comes from DefaultStringFactory; dataBuilder and
    // keyValidator both read it.
    SetProviderFactoryBuilder allowedKeysBuilder = SetProviderFactory.builder(1, 0);
    allowedKeysBuilder.addProvider(DefaultStringFactory.create());
    this.allowedKeys = allowedKeysBuilder.build();
    this.dataBuilder =
        new DataBuilderFactory(BackgroundExecutorProvider.create(), appContext, allowedKeys);
    this.mediaLoader =
        new MediaLoaderFactory(BackgroundExecutorProvider.create(), AppModule.bindingProvider(appModule),
            AppModule.mediaProvider(appModule), AppModule.mediaOptionsProvider(appModule));
    this.assetLoader =
        new AssetLoaderFactory(packageContext, BackgroundExecutorProvider.create());
    this.keyValidator = new KeyValidatorFactory(allowedKeys);
    this.extras = new ExtrasFactory(contextModule);
    this.rewardBuilder =
        new RewardBuilderFactory(BackgroundExecutorProvider.create(), extras);
    this.pageBuilder =
        new PageBuilderFactory(appContext, BackgroundExecutorProvider.create());
    // The signal providers from packageSignal to appSignal are each passed only to requestAddons.
    // Most take a fresh BackgroundExecutorProvider.create() result plus context, configuration or
    // module providers.
    this.packageSignal = new PackageSignalFactory(appInfo, packageInfo);
    this.deviceSignal = new DeviceSignalFactory(this.deviceInfo);
    this.configSignal =
        new ConfigSignalFactory(BackgroundExecutorProvider.create(), clientConfig,
            AppModule.versionInfoProvider(appModule), clock);
    this.contextSignal =
        new ContextSignalFactory(BackgroundExecutorProvider.create(), appContext);
    this.urlSource =
        CachedProvider.of(new UrlSourceFactory(AppModule.urlProvider(appModule), appContext,
            BackgroundExecutorProvider.create()));
    this.urlSignal =
        new UrlSignalFactory(urlSource, BackgroundExecutorProvider.create());
    this.versionSignal =
        new VersionSignalFactory(BackgroundExecutorProvider.create(), appContext,
            AppModule.versionInfoProvider(appModule));
    this.appContextSignal =
        new AppContextSignalFactory(BackgroundExecutorProvider.create(), appContext);
    this.fixedSignal =
        new FixedSignalFactory(BackgroundExecutorProvider.create());
    this.environmentSignal =
        new EnvironmentSignalFactory(AppModule.environmentProvider(appModule), BackgroundExecutorProvider.create(),
            appContext);
    this.constantSignal =
        new ConstantSignalFactory(BackgroundExecutorProvider.create());
    this.flagSignal =
        new FlagSignalFactory(BackgroundExecutorProvider.create(), AppModule.browserProvider(appModule));
    this.settingsSignal =
        new SettingsSignalFactory(BackgroundExecutorProvider.create(), AppModule.sharedStoreProvider(appModule));
    // bindingRegistry is also used outside the signal group: sessionFactory takes it.
    this.bindingRegistry =
        CachedProvider.of(new BindingRegistryFactory(AppModule.bindingProvider(appModule)));
    this.packageContextSignal =
        new PackageContextSignalFactory(BackgroundExecutorProvider.create(), AppModule.schedulerProvider(appModule),
            DefaultStringFactory.create(), AppModule.packageSignalProvider(appModule), packageContext, clientConfig,
            bindingRegistry, AppModule.bindingProvider(appModule));
    this.resourceSignal =
        new ResourceSignalFactory(BackgroundExecutorProvider.create(), appContext);
    // Bare platformInfo is the argument; platformSignal reads the wrapped field through
    // this.platformInfo.
    this.platformInfo = InstanceProvider.ofNullable(platformInfo);
    this.platformSignal = new PlatformSignalFactory(this.platformInfo);
    this.tokenValue = CachedProvider.of(TokenValueFactory.create());
    this.tokenProvider =
        new TokenSourceFactory(userAgent, tokenValue);
    this.networkSignal =
        new NetworkSignalFactory(BackgroundExecutorProvider.create(), AppModule.networkProvider(appModule),
            clientConfig, DefaultStringFactory.create());
    this.requestSignal =
        new RequestSignalFactory(BackgroundExecutorProvider.create(), AppModule.preferencesProvider(appModule));
    this.timeoutSignal =
        new TimeoutSignalFactory(BackgroundExecutorProvider.create(), AppModule.schedulerProvider(appModule),
            DefaultStringFactory.create(), packageContext, clientConfig, AppModule.clockProvider(appModule));
    this.clientSignal =
        new ClientSignalFactory(BackgroundExecutorProvider.create(), clientConfig);
    this.appSignal = new AppSignalFactory(appContext);
    // Receives 32 addProvider calls and no collections, matching builder(32, 0). Two entries,
    // AppModule.urlSignalProvider and AppModule.extraSignalProvider, come straight from the module
    // rather than from a factory here; urlSignalProvider also feeds urlBuilder.
    SetProviderFactoryBuilder requestAddons = SetProviderFactory.builder(32, 0);
    requestAddons.addProvider(headerBuilder);
    requestAddons.addProvider(urlBuilder);
    requestAddons.addProvider(responseParser);
    requestAddons.addProvider(dataBuilder);
    requestAddons.addProvider(mediaLoader);
    requestAddons.addProvider(assetLoader);
    requestAddons.addProvider(keyValidator);
    requestAddons.addProvider(rewardBuilder);
    requestAddons.addProvider(pageBuilder);
    requestAddons.addProvider(packageSignal);
    requestAddons.addProvider(deviceSignal);
    requestAddons.addProvider(configSignal);
    requestAddons.addProvider(contextSignal);
    requestAddons.addProvider(urlSignal);
    requestAddons.addProvider(versionSignal);
    requestAddons.addProvider(AppModule.urlSignalProvider(appModule));
    requestAddons.addProvider(appContextSignal);
    requestAddons.addProvider(AppModule.extraSignalProvider(appModule));
    requestAddons.addProvider(fixedSignal);
    requestAddons.addProvider(environmentSignal);
    requestAddons.addProvider(constantSignal);
    requestAddons.addProvider(flagSignal);
    requestAddons.addProvider(settingsSignal);
    requestAddons.addProvider(packageContextSignal);
    requestAddons.addProvider(resourceSignal);
    requestAddons.addProvider(platformSignal);
    requestAddons.addProvider(tokenProvider);
    requestAddons.addProvider(networkSignal);
    requestAddons.addProvider(requestSignal);
    requestAddons.addProvider(timeoutSignal);
    requestAddons.addProvider(clientSignal);
    requestAddons.addProvider(appSignal);
    this.extrasSources = requestAddons.build();
    // Takes the set together with a background executor; requestInfo receives extrasHolder as its
    // last input.
    this.extrasHolder =
        new SignalCollectorFactory<>(BackgroundExecutorProvider.create(), extrasSources);
    // Combines taskRunner, version info, appInfo, sdkVersion, request defaults, packageInfo,
    // urlList, adIdProvider, userAgent and extrasHolder; requestTracker and adRendererRef both
    // take it.
    this.requestInfo =
        new RequestInfoFactory(taskRunner, AppModule.versionInfoProvider(appModule), appInfo, sdkVersion,
            RequestDefaultsFactory.create(), packageInfo, urlList, adIdProvider,
            userAgent, extrasHolder);
    this.debugFlags = new DebugFlagsFactory(appContext);
    this.debugLogger =
        new DebugLoggerFactory(debugFlags, AppModule.debugProvider(appModule));
    // requestTracker joins requestInfo with jobFactory, debugLogger and adIdProvider. networkQueue
    // is built on it and adRendererRegistry on networkQueue, which carries the request path into
    // adRendererSet.
    this.requestTracker =
        new RequestTrackerFactory(appContext, requestInfo, jobFactory, debugLogger,
            adIdProvider);
    this.networkQueue =
        CachedProvider.of(new NetworkQueueFactory(requestTracker, adIdProvider));
    this.adRendererRegistry =
        CachedProvider.of(new AdRendererRegistryFactory(networkQueue, BackgroundExecutorProvider.create()));
    // Five single registrations and two collection providers, matching builder(5, 2);
    // adRendererRegistry is the entry that brings networkQueue into the set.
    SetProviderFactoryBuilder adRenderers =
        SetProviderFactory.builder(5, 2);
    adRenderers.addProvider(mediationAdapters);
    adRenderers.addProvider(configProviders);
    adRenderers.addProvider(signalProviders);
    adRenderers.addCollectionProvider(interstitialAdapters);
    adRenderers.addCollectionProvider(rewardedAdapters);
    adRenderers.addProvider(bannerAdapters);
    adRenderers.addProvider(adRendererRegistry);
    this.adRendererSet = adRenderers.build();
    // Combines appSettings with the merged adapter set; getConfig returns values from it.
    this.adRenderer =
        CachedProvider.of(new AdRendererFactory(appSettings, adRendererSet));
    // Five factory shapes recur across event listeners, signal observers, loggers, gateway
    // listeners, observers and value callbacks: slotHolder with storage, configLoader with an
    // executor, signalLoader with an executor and renderContext, the executorPool triple, and
    // appSettings alone.
    this.eventFactoryA = new SlotEventListenerFactory(slotHolder, storage);
    this.eventFactoryB =
        CachedProvider.of(new ConfigEventListenerFactory(configLoader, BackgroundExecutorProvider.create()));
    this.eventFactoryC =
        CachedProvider.of(new EventTriggerFactory(appContext, clientConfig,
            AppModule.versionInfoProvider(appModule), adIdProvider, AppModule.mediaProvider(appModule)));
    // Takes the environmentInfo argument and eventFactoryC; environmentInfo is used nowhere else
    // in this constructor.
    this.eventFactoryD =
        CachedProvider.of(new TriggerEventListenerFactory(environmentInfo, eventFactoryC));
    this.eventFactoryE =
        CachedProvider.of(new SignalEventListenerFactory(signalLoader, BackgroundExecutorProvider.create(),
            renderContext));
    this.eventSetA =
        new PoolEventListenersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.eventSetB = new SettingsEventListenersFactory(appSettings);
    this.eventRegistry =
        new RequestEventListenerFactory(requestHandler, BackgroundExecutorProvider.create());
    this.contextHolder =
        new ContextHolderFactory(appContext, AppModule.environmentProvider(appModule));
    this.registrationA =
        CachedProvider.of(new HolderEventListenerFactory(contextHolder, BackgroundExecutorProvider.create()));
    // Six single registrations and two collections, matching builder(6, 2); eventFactoryC is not
    // added itself because eventFactoryD already wraps it.
    SetProviderFactoryBuilder registrations = SetProviderFactory.builder(6, 2);
    registrations.addProvider(eventFactoryA);
    registrations.addProvider(eventFactoryB);
    registrations.addProvider(eventFactoryD);
    registrations.addProvider(eventFactoryE);
    registrations.addCollectionProvider(eventSetA);
    registrations.addCollectionProvider(eventSetB);
    registrations.addProvider(eventRegistry);
    registrations.addProvider(registrationA);
    this.registrationSet = registrations.build();
    this.slotProvider =
        new SlotProviderFactory(registrationSet);
    // Same signalLoader, executor and renderContext shape as eventFactoryE; it is the single entry
    // of slotRegistrationSet.
    this.slotRegistration =
        CachedProvider.of(new SignalSlotListenerFactory(signalLoader, BackgroundExecutorProvider.create(),
            renderContext));
    SetProviderFactoryBuilder slotRegistrations = SetProviderFactory.builder(1, 0);
    slotRegistrations.addProvider(slotRegistration);
    this.slotRegistrationSet = slotRegistrations.build();
    this.slotRegistry =
        new SlotRegistryFactory(slotRegistrationSet);
    // Brings slotProvider and slotRegistry together with the module clock, context, version info,
    // clientConfig and a default string; adRendererRef takes it.
    this.adViewer =
        new AdViewerFactory(AppModule.clockProvider(appModule), appContext, AppModule.versionInfoProvider(appModule),
            clientConfig, BackgroundExecutorProvider.create(), DefaultStringFactory.create(), slotProvider,
            slotRegistry);
    this.measurementFlag =
        new MeasurementFlagFactory(AppModule.measurementProvider(appModule));
    ValueMapFactoryBuilder nameToListenerBuilder =
        ValueMapFactory.builder(1);
    nameToListenerBuilder.put("setAppMeasurementNPA", measurementFlag);
    this.nameToListener = nameToListenerBuilder.build();
    this.cookieSetter =
        new CookieSetterFactory(packageContext);
    this.inBrowserSetter =
        new InBrowserSetterFactory(AppModule.browserProvider(appModule));
    this.contentUrlOptOut =
        CachedProvider.of(new ContentUrlOptOutFactory(adIdProvider));
    this.contentVerticalOptOut =
        new ContentVerticalOptOutFactory(adIdProvider);
    this.consentConfigSetter =
        new ConsentConfigSetterFactory(appContext);
    this.gestureSetter =
        new GestureSetterFactory(AppModule.preferencesProvider(appModule));
    this.testModeSetter =
        new TestModeSetterFactory(AppModule.preferencesProvider(appModule));
    this.policySetter =
        new PolicySetterFactory(AppModule.preferencesProvider(appModule));
    // Eight named setters for setterRegistry. The key strings tie a setting name to its handler,
    // so renaming a key detaches its setter from that name; contentUrlOptOut is the one setter
    // here wrapped with CachedProvider.of.
    ValueMapFactoryBuilder nameToSetterBuilder =
        ValueMapFactory.builder(8);
    nameToSetterBuilder.put("setCookie", cookieSetter);
    nameToSetterBuilder.put("setRenderInBrowser", inBrowserSetter);
    nameToSetterBuilder.put("contentUrlOptedOutSetting", contentUrlOptOut);
    nameToSetterBuilder.put("contentVerticalOptedOutSetting", contentVerticalOptOut);
    nameToSetterBuilder.put("setAppMeasurementConsentConfig", consentConfigSetter);
    nameToSetterBuilder.put("setInspectorGesture", gestureSetter);
    nameToSetterBuilder.put("setTestMode", testModeSetter);
    nameToSetterBuilder.put("setPolicyViolations", policySetter);
    this.nameToSetter = nameToSetterBuilder.build();
    // Takes both nameToListener and nameToSetter and is passed on to adRendererRef.
    this.setterRegistry =
        new SetterRegistryFactory(nameToListener, nameToSetter);
    // Reads four module providers and feeds nativeAdProvider. bannerSizeProvider, created with no
    // inputs, feeds nativeAdProvider, rendererHolder and adRendererRef and is returned by
    // getBannerSizeProvider.
    this.adSizeProvider =
        new AdSizeSourceFactory(AppModule.displayProvider(appModule), AppModule.sizeOptionsProvider(appModule),
            AppModule.layoutProvider(appModule), AppModule.renderOptionsProvider(appModule));
    this.bannerSizeProvider =
        CachedProvider.of(BannerSizeSourceFactory.create());
    this.nativeAdProvider =
        CachedProvider.of(new NativeAdSourceFactory(appSettings, AppModule.workerProvider(appModule), adSizeProvider,
            bannerSizeProvider, AppModule.nativeOptionsProvider(appModule)));
    this.viewabilityTracker = new ViewabilityTrackerFactory(contextModule);
    // Combines nativeAdProvider, trackingId, packageContext and viewabilityTracker with module
    // providers; rendererHolder takes it and getAdLoaderFactory exposes it.
    this.adLoaderFactory =
        CachedProvider.of(new AdLoaderCreatorFactory(nativeAdProvider, AppModule.versionInfoProvider(appModule),
            trackingId, AppModule.trackingProvider(appModule), packageContext, viewabilityTracker,
            AppModule.workerProvider(appModule), AppModule.urlProvider(appModule)));
    // InstanceProvider.of receives this while later fields are still unassigned, so code reading
    // component fields through componentSelf before the constructor returns would find them unset.
    // Five factories below take componentSelf: adContextFactory, sessionSource,
    // firstPartyRenderer, customRendererFactory and customTabsRenderer.
    this.componentSelf = InstanceProvider.of(this);
    this.adContextFactory =
        new AdContextCreatorFactory(packageContext, componentSelf);
    this.sessionFactory =
        new SessionCreatorFactory(bindingRegistry);
    // rendererProvider, rendererSet and customRenderer share taskRunner and the module's renderer
    // options provider, each paired with its own creator or source factories.
    this.rendererProvider = new RtbRendererInterstitialFactory(taskRunner,
        AppModule.rendererOptionsProvider(appModule), adContextFactory, sessionFactory);
    this.sessionSource =
        new SessionSourceFactory(packageContext, AppModule.versionInfoProvider(appModule), componentSelf,
            BackgroundExecutorProvider.create());
    this.rendererSet = new ThirdPartyRendererFactory<>(taskRunner, AppModule.rendererOptionsProvider(appModule),
        AppModule.mediationProvider(appModule), sessionSource);
    this.timeProvider = CachedProvider.of(new TimeKeeperFactory(appContext, AppModule.schedulerProvider(appModule),
        AppModule.timeSettingsProvider(appModule)));
    this.imageLoader = new ImageLoaderFactory(AppModule.imageProvider(appModule));
    SnapshotOptions snapshotOptions = SnapshotOptionsFactory.create();
    // Draws on requestBuilder, imageLoader and timeProvider besides module providers;
    // firstPartyRenderer is its one consumer here.
    this.snapshotCollector =
        CachedProvider.of(new SnapshotCollectorFactory(snapshotOptions, packageContext,
            AppModule.urlProvider(appModule), timeProvider, AppModule.versionInfoProvider(appModule),
            AppModule.snapshotProvider(appModule), requestBuilder, imageLoader));
    this.firstPartyRenderer =
        new FirstPartyRendererFactory(packageContext, AppModule.versionInfoProvider(appModule), clientConfig,
            AppModule.labelsProvider(appModule), componentSelf, snapshotCollector, RendererDefaultsFactory.create());
    // clockSource here is the constructor argument, not the field assigned further down, so
    // customRendererSource gets the raw ClockSource while experimentRegistry gets the
    // ClockSourceFactory provider through this.clockSource.
    this.customRendererSource =
        new CustomRendererSourceFactory(clockSource);
    this.customRendererFactory =
        new CustomRendererCreatorFactory(packageContext, componentSelf);
    this.customRenderer =
        new CustomRendererFactory<>(taskRunner, AppModule.rendererOptionsProvider(appModule), customRendererSource,
            customRendererFactory);
    this.customTabsRenderer =
        new CustomTabsRendererFactory(packageContext, AppModule.labelsProvider(appModule), componentSelf,
            AppModule.browserProvider(appModule));
    this.viewableListener = new ViewableListenerFactory(contextModule);
    this.clockSource = new ClockSourceFactory(clockSource);
    this.trackerSource = new TrackerSourceFactory(appSettings);
    // Built from the module clock, viewableListener, the clockSource field and trackerSource, then
    // put into rendererMap under "RecursiveRenderer".
    this.experimentRegistry =
        new RecursiveRendererFactory(AppModule.clockProvider(appModule), viewableListener, this.clockSource,
            trackerSource);
    // Six distinct keys, matching builder(6), so no put overwrites another; a new renderer needs
    // its own key and a raised count.
    ValueMapFactoryBuilder rendererMapBuilder =
        ValueMapFactory.builder(6);
    rendererMapBuilder.put("RtbRendererInterstitial", rendererProvider);
    rendererMapBuilder.put("ThirdPartyRenderer", rendererSet);
    rendererMapBuilder.put("FirstPartyRenderer", firstPartyRenderer);
    rendererMapBuilder.put("CustomRenderer", customRenderer);
    rendererMapBuilder.put("CustomTabsRenderer", customTabsRenderer);
    rendererMapBuilder.put("RecursiveRenderer", experimentRegistry);
    this.rendererMap = rendererMapBuilder.build();
    this.rendererSupplier =
        CachedProvider.of(new RendererSupplierFactory<>(rendererMap));
    // Joins rendererSupplier with nativeAdProvider, adRenderer, adLoaderFactory,
    // bannerSizeProvider and scheduling inputs; adRendererRef takes it.
    this.rendererHolder =
        new RendererHolderFactory<>(taskRunner, nativeAdProvider, adRenderer,
            adLoaderFactory, AppModule.nativeOptionsProvider(appModule), rendererSupplier,
            BackgroundExecutorProvider.create(), AppModule.schedulerProvider(appModule), bannerSizeProvider);
    // observerA and observerB follow the slotHolder/storage and configLoader/executor shapes;
    // their two-entry set backs signalPool.
    this.observerA = new SlotSignalObserverFactory(slotHolder, storage);
    this.observerB =
        CachedProvider.of(new ConfigSignalObserverFactory(configLoader, BackgroundExecutorProvider.create()));
    SetProviderFactoryBuilder observers =
        SetProviderFactory.builder(2, 0);
    observers.addProvider(observerA);
    observers.addProvider(observerB);
    this.observerSet = observers.build();
    this.signalPool =
        CachedProvider.of(new SignalPoolFactory(observerSet));
    // This provider wraps the EventSource argument, which may be null, and AdRendererRefFactory
    // receives it.
    this.nullSlot = InstanceProvider.ofNullable(eventSource);
    // Reads the module context provider directly and feeds adRequestor.
    this.screenInfo = new ScreenInfoFactory(AppModule.contextProvider(appModule));
    // Plain objects rather than providers, passed to requestFactory; requestFactory in turn is
    // shared by adRequestor and networkSource.
    RequestHelper requestHelper = RequestHelpers.create();
    ResponseHelper responseHelper = ResponseHelpers.create();
    this.requestFactory = new RequestCreatorFactory(AppModule.contextProvider(appModule),
        AppModule.labelsProvider(appModule), requestHelper, AppModule.requestOptionsProvider(appModule),
        AppModule.requestTimeoutProvider(appModule), AppModule.requestCacheProvider(appModule), responseHelper);
    this.adRequestor =
        new AdRequestorFactory(BackgroundExecutorProvider.create(), screenInfo, requestFactory);
    this.requestHeaders = new RequestHeadersFactory(packageContext);
    // Takes both a network executor and a background executor, together with requestHeaders and
    // requestFactory; networkClient builds on it.
    this.networkSource =
        new NetworkSourceFactory(NetworkExecutorProvider.create(), BackgroundExecutorProvider.create(),
            requestHeaders, requestFactory);
    // Also takes jobFactory and the module scheduler; it becomes the "Network" entry of
    // networkMap.
    this.networkClient =
        new NetworkClientFactory(clientConfig, networkSource, BackgroundExecutorProvider.create(),
            AppModule.schedulerProvider(appModule), jobFactory);
    ProviderMapFactoryBuilder networkMapBuilder = ProviderMapFactory.builder(1);
    networkMapBuilder.put("Network", networkClient);
    this.networkMap = networkMapBuilder.build();
    // Combines networkMap with slotProvider, the same slotProvider that adViewer takes.
    this.networkSelector =
        new NetworkSelectorFactory(networkMap, BackgroundExecutorProvider.create(), slotProvider);
    // The request and render paths meet here: adViewer, setterRegistry, rendererHolder,
    // signalPool, nullSlot, adRequestor, requestInfo and networkSelector arrive together with
    // clientConfig, taskRunner and bannerSizeProvider. getAdLoader reads this provider.
    this.adRendererRef =
        CachedProvider.of(new AdRendererRefFactory<>(adViewer, clientConfig, taskRunner,
            setterRegistry, rendererHolder, signalPool, nullSlot,
            adRequestor, requestInfo, BackgroundExecutorProvider.create(), networkSelector, bannerSizeProvider));
    // signalSet and signalSetB come from the executorPool triple and from appSettings, the same
    // two sources used for each Pool and Settings pair below.
    this.signalSet =
        new PoolSignalListenersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.signalSetB = new SettingsSignalListenersFactory(appSettings);
    this.loggerA =
        new SlotLoggerFactory(slotHolder, storage);
    this.loggerSet =
        new PoolLoggersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.loggerSetB = new SettingsLoggersFactory(appSettings);
    // Created without inputs; loggerRef is its one consumer here, and getLoggerRef exposes that
    // wrapper.
    this.loggerFactory = CachedProvider.of(LogSinkFactory.create());
    this.loggerRef = new LogSinkLoggerFactory(loggerFactory);
    this.gatewayA =
        new SlotGatewayListenerFactory(slotHolder, storage);
    this.gatewayB =
        CachedProvider.of(new ConfigGatewayListenerFactory(configLoader, BackgroundExecutorProvider.create()));
    this.gatewaySet =
        new PoolGatewayListenersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.gatewaySetB = new SettingsGatewayListenersFactory(appSettings);
    this.valueSet = new SettingsValueListenersFactory(appSettings);
    this.observerRef =
        new SlotObserverFactory(slotHolder, storage);
    this.observerRefB =
        CachedProvider.of(new ConfigObserverFactory(configLoader, BackgroundExecutorProvider.create()));
    this.observerSetA =
        new PoolObserversFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.observerSetB = new SettingsObserversFactory(appSettings);
    this.cookieSet = new SettingsCookieListenersFactory(appSettings);
    this.viewSet = new SettingsViewListenersFactory(appSettings);
    this.valueProviderA =
        CachedProvider.of(new SlotValueCallbackFactory(slotHolder, storage));
    this.valueProviderB =
        CachedProvider.of(new ConfigValueCallbackFactory(configLoader, BackgroundExecutorProvider.create()));
    this.valueProviderC =
        CachedProvider.of(new SignalValueCallbackFactory(signalLoader, BackgroundExecutorProvider.create(),
            renderContext));
    this.valueSetB =
        new PoolValueCallbacksFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.valueSetC = new SettingsValueCallbacksFactory(appSettings);
    this.valueSetD = new SettingsExtraValueCallbacksFactory(appSettings);
    // Ties a value callback to networkQueue, the same provider adRendererRegistry takes.
    this.valueProviderD =
        CachedProvider.of(new NetworkQueueValueCallbackFactory(networkQueue, BackgroundExecutorProvider.create()));
    this.certSetA =
        new PoolCertListenersFactory(executorPool, pingScheduler, BackgroundExecutorProvider.create());
    this.certSetB = new SettingsCertListenersFactory(appSettings);
    // No single providers and two collections, matching builder(0, 2); certStore is built on the
    // merged set and exposed by getCertStore.
    SetProviderFactoryBuilder certSets = SetProviderFactory.builder(0, 2);
    certSets.addCollectionProvider(certSetA);
    certSets.addCollectionProvider(certSetB);
    this.certSetC = certSets.build();
    this.certStore =
        CachedProvider.of(new CertificateStoreFactory(certSetC));
    this.permissionSet = new SettingsPermissionListenersFactory(appSettings);
    this.formatSet = new SettingsFormatListenersFactory(appSettings);
    this.formatRegistry = new SettingsFormatRegistryFactory(appSettings);
    this.experimentA = new SettingsExperimentListenersFactory(appSettings);
    // One collection provider and nothing else, matching builder(0, 1); consentStore takes the
    // result.
    SetProviderFactoryBuilder experiments = SetProviderFactory.builder(0, 1);
    experiments.addCollectionProvider(experimentA);
    this.experimentB = experiments.build();
    this.consentStore =
        CachedProvider.of(new ConsentStoreFactory(experimentB));
    this.idSet = new SettingsIdListenersFactory(appSettings);
    this.experimentSet = new SettingsExperimentSetFactory(appSettings);
  }

  /**
   * Pairs the result of requestHandler.zzb() with AdExecutors.defaultExecutor in a new
   * Registration. The executor is read from the static field on each call and passed through
   * Checks.checkNotNull first. The raw Registration return type gives callers no element type.
   */
  public static Registration createAdapterProvider(AdServiceComponent component) {
    com.google.android.gms.internal.ads.xj_2 handler = component.requestHandler.zzb();
    AdExecutor executor = AdExecutors.defaultExecutor;
    Checks.checkNotNull(executor);
    return new Registration<>(handler, executor);
  }

  /**
   * The returned object comes from adRendererRef, the provider into which the request, render,
   * setter, signal and network bindings converge.
   */
  @Override
  public final com.google.android.gms.internal.ads.oi_2<com.google.android.gms.internal.ads.vi> getAdLoader() {
    return adRendererRef.zzb();
  }

  /**
   * The value comes from adRenderer, the provider built from appSettings and the merged AdAdapter
   * set.
   */
  @Override
  public final AdRenderer getConfig() {
    return adRenderer.zzb();
  }

  /**
   * Creates a new RendererComponentImpl on each call from the stored appModule, this component
   * through self, the two modules given and a null final argument; nothing is kept between calls.
   */
  @Override
  public final RendererComponent createRenderer(RendererModule rendererModule, ViewModule viewModule) {
    return new RendererComponentImpl(appModule, self, rendererModule, viewModule, null);
  }

  /**
   * Each static accessor returns the provider field itself, not a value from it, so callers decide
   * when to ask it; none checks the component argument, so a null component raises a
   * NullPointerException at the field read.
   */
  public static Provider getSignalSet(AdServiceComponent component) {
    return component.signalSet;
  }

  public static Provider getValueSetB(AdServiceComponent component) {
    return component.valueSetB;
  }

  public static Provider getObserverSetA(AdServiceComponent component) {
    return component.observerSetA;
  }

  public static Provider getGatewaySet(AdServiceComponent component) {
    return component.gatewaySet;
  }

  public static Provider getObserverRef(AdServiceComponent component) {
    return component.observerRef;
  }

  public static Provider getLoggerA(AdServiceComponent component) {
    return component.loggerA;
  }

  public static Provider getGatewayA(AdServiceComponent component) {
    return component.gatewayA;
  }

  public static Provider getValueProviderA(AdServiceComponent component) {
    return component.valueProviderA;
  }

  /**
   * timeProvider is also an input of snapshotCollector, so callers of this accessor and the
   * first-party renderer path share one provider object.
   */
  public static Provider getTimeProvider(AdServiceComponent component) {
    return component.timeProvider;
  }

  public static Provider getLoggerRef(AdServiceComponent component) {
    return component.loggerRef;
  }

  public static Provider getSignalSetB(AdServiceComponent component) {
    return component.signalSetB;
  }

  public static Provider getValueSetD(AdServiceComponent component) {
    return component.valueSetD;
  }

  public static Provider getPermissionSet(AdServiceComponent component) {
    return component.permissionSet;
  }

  public static Provider getExperimentSet(AdServiceComponent component) {
    return component.experimentSet;
  }

  /**
   * Returns the provider built from cacheProvider, not the module's own context provider.
   */
  public static Provider getAppContext(AdServiceComponent component) {
    return component.appContext;
  }

  public static Provider getObserverRefB(AdServiceComponent component) {
    return component.observerRefB;
  }

  public static Provider getGatewayB(AdServiceComponent component) {
    return component.gatewayB;
  }

  public static Provider getValueProviderB(AdServiceComponent component) {
    return component.valueProviderB;
  }

  /**
   * Returns the provider derived from contextModule and appContext.
   */
  public static Provider getPackageContext(AdServiceComponent component) {
    return component.packageContext;
  }

  public static Provider getValueProviderC(AdServiceComponent component) {
    return component.valueProviderC;
  }

  public static Provider getObserverSetB(AdServiceComponent component) {
    return component.observerSetB;
  }

  public static Provider getFormatRegistry(AdServiceComponent component) {
    return component.formatRegistry;
  }

  public static Provider getGatewaySetB(AdServiceComponent component) {
    return component.gatewaySetB;
  }

  public static Provider getLoggerSetB(AdServiceComponent component) {
    return component.loggerSetB;
  }

  public static Provider getValueSetC(AdServiceComponent component) {
    return component.valueSetC;
  }

  public static Provider getValueSet(AdServiceComponent component) {
    return component.valueSet;
  }

  public static Provider getViewSet(AdServiceComponent component) {
    return component.viewSet;
  }

  public static Provider getValueProviderD(AdServiceComponent component) {
    return component.valueProviderD;
  }

  public static Provider getIdSet(AdServiceComponent component) {
    return component.idSet;
  }

  public static Provider getCookieSet(AdServiceComponent component) {
    return component.cookieSet;
  }

  /**
   * Returns the userAgent provider that requestBuilder, keyStore, tokenProvider and requestInfo
   * were also given.
   */
  public static Provider getUserAgent(AdServiceComponent component) {
    return component.userAgent;
  }

  public static Provider getClientConfig(AdServiceComponent component) {
    return component.clientConfig;
  }

  public static Provider getFormatSet(AdServiceComponent component) {
    return component.formatSet;
  }

  /**
   * adLoaderFactory is also an input of rendererHolder.
   */
  public static Provider getAdLoaderFactory(AdServiceComponent component) {
    return component.adLoaderFactory;
  }

  /**
   * Returns the AppSettings object itself rather than a Provider.
   */
  public static AppSettings getSettings(AdServiceComponent component) {
    return component.settings;
  }

  /**
   * consentStore is built on experimentB, which holds the experimentA collection.
   */
  public static Provider getConsentStore(AdServiceComponent component) {
    return component.consentStore;
  }

  /**
   * Exposes the provider also passed to nativeAdProvider, rendererHolder and adRendererRef.
   */
  public static Provider getBannerSizeProvider(AdServiceComponent component) {
    return component.bannerSizeProvider;
  }

  /**
   * certStore wraps certSetC, the merge of the pool and settings certificate listener sets.
   */
  public static Provider getCertStore(AdServiceComponent component) {
    return component.certStore;
  }

  /**
   * loggerSet comes from the executorPool triple; loggerSetB is its appSettings-based counterpart.
   */
  public static Provider getLoggerSet(AdServiceComponent component) {
    return component.loggerSet;
  }
}
