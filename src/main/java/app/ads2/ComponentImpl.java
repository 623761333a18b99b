/*
 * Builds and holds an object graph of providers for an ad component. The constructor turns its
 * arguments, mostly the AppModule, into a long chain of Provider fields: each factory receives the
 * providers it depends on, and related providers are merged into set and map providers that a
 * consumer receives as one unit. Fields are assigned in dependency order, so the graph is complete
 * when the constructor returns. The overridden methods hand out values from the graph or delegate
 * to the stored modules. The static accessors pass individual Provider fields, not their values,
 * to code that holds a ComponentImpl.
 */
package app.ads2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import client.AdClient;
import com.google.android.gms.internal.ads.bo;
import com.google.android.gms.internal.ads.dk;
import com.google.android.gms.internal.ads.fk_2;
import com.google.android.gms.internal.ads.gk_2;
import com.google.android.gms.internal.ads.gm_2;
import com.google.android.gms.internal.ads.hi_2;
import com.google.android.gms.internal.ads.hk_2;
import com.google.android.gms.internal.ads.hm_2;
import com.google.android.gms.internal.ads.im_2;
import com.google.android.gms.internal.ads.jk_2;
import com.google.android.gms.internal.ads.kl_2;
import com.google.android.gms.internal.ads.km_2;
import com.google.android.gms.internal.ads.lm_2;
import com.google.android.gms.internal.ads.mj_2;
import com.google.android.gms.internal.ads.mm_2;
import com.google.android.gms.internal.ads.oi_2;
import com.google.android.gms.internal.ads.om_2;
import com.google.android.gms.internal.ads.pm_2;
import com.google.android.gms.internal.ads.qi_2;
import com.google.android.gms.internal.ads.qm_2;
import com.google.android.gms.internal.ads.rk_2;
import com.google.android.gms.internal.ads.rm_2;
import com.google.android.gms.internal.ads.sm_2;
import com.google.android.gms.internal.ads.tm_2;
import com.google.android.gms.internal.ads.um_2;
import com.google.android.gms.internal.ads.vm_2;
import com.google.android.gms.internal.ads.xj_2;
import com.google.android.gms.internal.ads.xm_2;
import events.EventListener;
import util.SharedSettings;

import java.util.Map;
import java.util.Set;

/**
 * Every instance field is public and final and is set once. Apart from the three stored modules
 * and self, each field is a Provider. The constructor only creates and links providers and never
 * calls get() on any of them, so building the component does not itself ask any factory for a
 * value.
 */
public final class ComponentImpl extends ComponentBase {
  /**
   * The AppModule argument, kept because createBridge passes it to each BridgeImpl it builds; the
   * constructor reads its other providers through AppModule's static accessors.
   */
  public final AppModule component;

  /**
   * Kept for getRequestSigner, which builds a ClientConfig from this module on each call instead
   * of going through the clientConfig field.
   */
  public final ContextModule contextModule;

  /**
   * Returned by getSettingsModule and read by getClientAnnotations; as appSettings it also feeds
   * the many settings-based set factories in the constructor.
   */
  public final AppSettings settingsModule;

  /**
   * One of two Context providers. This one is built from cacheProvider and
   * AppModule.contextProvider. The persistence field is built from contextModuleInstance and this
   * provider. Most signal factories take this one, while the package-info, asset, cookie, header
   * and renderer factories take persistence.
   */
  public final Provider<Context> context;

  public final Provider<Scheduler> adConfig;

  public final Provider<NetworkHelper> networkHelper;

  public final Provider<Registration<AdAdapter>> adRegistry;

  public final Provider<String> appId;

  public final Provider<String> signalsSource;

  public final Provider<RequestBuilder> adRequestFactory;

  public final Provider<DeviceInfo> deviceInfo;

  /**
   * Shared input of six registrations: signalsProvider, adSource2, signalSource2,
   * adEventListener2, apiGateway2 and valueSource2. Each pairs it with the executor from
   * ExecutorProvider.instance().
   */
  public final Provider<ConfigLoader> adLoader;

  public final Provider<Registration<AdAdapter>> signalsProvider;

  public final Provider<IdentityStore> identityStore;

  /**
   * Paired with renderContext and the executor in four registrations: adapterRegistry, adSource4,
   * slotRegistration and valueSource3.
   */
  public final Provider<SignalLoader> rendererFactory;

  public final Provider<PageResolver> pageResolver;

  public final Provider<RenderContext> renderContext;

  public final Provider<Registration<AdAdapter>> adapterRegistry;

  public final Provider<PingScheduler> pingScheduler;

  public final Provider<Set<Registration<AdAdapter>>> signalSets;

  public final Provider<Set<Registration<AdAdapter>>> adapterSets;

  public final Provider<ClientConfig> clientConfig;

  public final Provider<xj_2> signalsFactory;

  public final Provider<Registration<AdAdapter>> signalAdapter;

  public final Provider<SignalGenerator> signalGenerator;

  public final Provider<SignalGenerator> rendererGenerator;

  /**
   * Keyed by bo.SIGNALS and bo.RENDERER, the only two entries put into it; signalSetProvider reads
   * it together with adRequestFactory.
   */
  public final Provider<Map<bo, SignalGenerator>> generatorMap;

  public final Provider<SignalSetProvider> signalSetProvider;

  public final Provider<Set<Registration<Job>>> jobSets;

  /**
   * Raw-typed, like launcherSet, jobRegistry, stringSetSignal, adSourceDefault and slotDefault. A
   * caller of get() on these receives Object and must cast the result itself.
   */
  public final Provider validators;

  public final Provider<Validator> validator;

  public final Provider launcherSet;

  public final Provider<Launcher> launcher;

  public final Provider<Registration<Job>> jobRegistration;

  public final Provider<Set<Registration<Job>>> jobRegistrations;

  public final Provider<JobFactory> jobFactory;

  public final Provider<JobDispatcher> jobDispatcher;

  public final Provider<Registration<Job>> jobRequestRegistration;

  /**
   * The merged job set: two single registrations plus the contents of jobSets and
   * jobRegistrations. It reaches taskRunner only through jobRegistry.
   */
  public final Provider<Set<Registration<Job>>> jobRequestSet;

  public final Provider jobRegistry;

  public final Provider<TaskRunner> taskRunner;

  public final Provider<Context> persistence;

  public final Provider<ApplicationInfo> applicationInfo;

  public final Provider<PackageInfo> packageInfo;

  public final Provider<FutureValue<String>> futureString;

  /**
   * Built from the same two inputs as adConfig, cacheProvider and AppModule.preferencesProvider,
   * but by a different factory. It feeds requestInfo, jsonParser, networkQueue, eventFactory and
   * both content opt-out setters.
   */
  public final Provider<SharedSettings> timeSource;

  public final Provider<EventBus> eventBus;

  public final Provider<Storage> storage;

  public final Provider<String> storageKey;

  public final Provider<HeaderBuilder> headerBuilder;

  public final Provider<UrlBuilder> urlBuilder;

  public final Provider<ResponseParser> responseParser;

  public final Provider<Set<String>> stringSet;

  public final Provider<qm_2> contextStringsSignal;

  public final Provider<gm_2> moduleSignal;

  public final Provider<AssetLoader> assetProvider;

  public final Provider stringSetSignal;

  public final Provider<Bundle> bundleProvider;

  public final Provider<rm_2> bundleSignal;

  public final Provider<lm_2> contextSignal;

  public final Provider<QueryBuilder> queryBuilder;

  public final Provider<ParamCollector> paramCollector;

  public final Provider<hm_2> clientConfigSignal;

  public final Provider<im_2> applicationSignal;

  public final Provider<FutureValue<String>> futureString2;

  public final Provider<ResponseHandler> responseHandler;

  public final Provider<um_2> deviceSignal;

  public final Provider<xm_2> displaySignal;

  public final Provider<FormatSetter> formatSetter;

  public final Provider<tm_2> networkSignal;

  public final Provider<ResourceLoader> resourceLoader;

  public final Provider<pm_2> settingsSignal;

  public final Provider<RequestQueue> requestQueue;

  public final Provider<ViewBinder> viewBinder;

  public final Provider<sm_2> viewSignal;

  public final Provider<vm_2> localeSignal;

  public final Provider<PlatformInfo> platformInfo;

  public final Provider<VideoLoader> videoLoader;

  public final Provider<String> tokenString;

  public final Provider<TokenProvider> tokenProvider;

  public final Provider<km_2> configSignal;

  public final Provider<om_2> storeSignal;

  public final Provider<ReportSender> reportSender;

  public final Provider<mm_2> clientSignal;

  public final Provider<ActionHandler> actionHandler;

  /**
   * The thirty-two extra sources gathered for extrasHolder, which requestInfo in turn consumes.
   */
  public final Provider<Set<ExtraSource<? extends Extra<Bundle>>>> extrasSources;

  public final Provider<ExtrasHolder<Bundle>> extrasHolder;

  public final Provider<qi_2> requestInfo;

  public final Provider<DebugFlags> debugFlags;

  public final Provider<DebugLogger> debugLogger;

  public final Provider<JsonParser> jsonParser;

  public final Provider<NetworkQueue> networkQueue;

  public final Provider<Registration<AdAdapter>> jobRegistration2;

  public final Provider<Set<Registration<AdAdapter>>> jobRegistrationSet2;

  public final Provider<AdRenderer> adRenderer;

  public final Provider<Registration<AdSource>> adSource;

  public final Provider<Registration<AdSource>> adSource2;

  public final Provider<EventFactory> eventFactory;

  public final Provider<Registration<AdSource>> adSource3;

  public final Provider<Registration<AdSource>> adSource4;

  public final Provider<Set<Registration<AdSource>>> adSourceSet;

  public final Provider<Set<Registration<AdSource>>> adSourceSet2;

  public final Provider<Registration<AdSource>> adSource5;

  public final Provider adSourceDefault;

  public final Provider<Registration<AdSource>> adSource6;

  public final Provider<Set<Registration<AdSource>>> adSourceSet3;

  public final Provider<AdSlotProvider> adSlotProvider;

  public final Provider<Registration<SlotRequest>> slotRegistration;

  public final Provider<Set<Registration<SlotRequest>>> slotRegistrationSet;

  public final Provider<AdSlotRegistry> adSlotRegistry;

  public final Provider<gk_2> slotManager;

  public final Provider slotDefault;

  /**
   * Holds only the "setAppMeasurementNPA" handler. It is kept apart from settingFactories but
   * passed alongside it to settingsApplier.
   */
  public final Provider<Map<String, SettingHandler>> settingHandlers;

  public final Provider<CookieSetter> cookieSetter;

  public final Provider<RenderInBrowserSetter> renderInBrowserSetter;

  public final Provider<ContentUrlOptOut> contentUrlOptOut;

  public final Provider<ContentVerticalOptOut> contentVerticalOptOut;

  public final Provider<ConsentConfigSetter> consentConfigSetter;

  public final Provider<InspectorGestureSetter> inspectorGestureSetter;

  public final Provider<TestModeSetter> testModeSetter;

  public final Provider<PolicyViolationSetter> policyViolationSetter;

  /**
   * Eight setters keyed by exact string names; a lookup with any other spelling finds no entry.
   */
  public final Provider<Map<String, SettingFactory>> settingFactories;

  public final Provider<hi_2> settingsApplier;

  public final Provider<AdSizeProvider> adSizeProvider;

  public final Provider<BannerSizeProvider> bannerSizeProvider;

  public final Provider<NativeAdProvider> nativeAdProvider;

  public final Provider<ViewabilityTracker> viewabilityTracker;

  public final Provider<AdLoaderFactory> adLoaderFactory;

  /**
   * Wraps this component itself, so appOpenRenderer can receive the component through the same
   * Provider interface as its other inputs.
   */
  public final Provider<ComponentBase> componentProvider;

  public final Provider<ImageLoader> imageLoader;

  public final Provider<TimeProvider> timeProvider;

  public final Provider<mj_2> rendererLoader;

  public final Provider<rk_2> appOpenRenderer;

  public final Provider<Map<String, ComponentHolder<Component>>> componentHolders;

  public final Provider<AsyncHolder<Component>> asyncHolder;

  public final Provider<kl_2<Component>> componentLoader;

  public final Provider<Registration<SignalSource>> signalSource;

  public final Provider<Registration<SignalSource>> signalSource2;

  public final Provider<Set<Registration<SignalSource>>> signalSourceSet;

  public final Provider<SignalPool> signalPool;

  public final Provider<EventSource> eventSource;

  public final Provider<ScreenInfo> screenInfo;

  public final Provider<jk_2> requestContext;

  public final Provider<hk_2> screenRequest;

  public final Provider<RequestHeaders> requestHeaders;

  public final Provider<dk> networkClient;

  public final Provider<fk_2> networkAdapter;

  /**
   * Unlike generatorMap, its values are the providers themselves, not their products: the
   * "Network" entry is the networkAdapter provider.
   */
  public final Provider<Map<String, Provider<AdSignal>>> adSignals;

  public final Provider<SignalProvider> signalProvider;

  /**
   * The end of the main request path. Its factory combines slotManager, settingsApplier,
   * componentLoader, signalPool, eventSource, screenRequest, requestInfo, signalProvider and
   * others, and getComponentSource hands out its value.
   */
  public final Provider<oi_2<Component>> componentSource;

  public final Provider<Set<Registration<PingSource>>> pingSources;

  public final Provider<Set<Registration<PingSource>>> pingSources2;

  public final Provider<Registration<AdUnitRegistry>> adUnitRegistry;

  public final Provider<Set<Registration<AdUnitRegistry>>> adUnitSet;

  public final Provider<Set<Registration<AdUnitRegistry>>> adUnitSet2;

  public final Provider<Registration<AdEventListener>> adEventListener;

  public final Provider<Registration<AdEventListener>> adEventListener2;

  public final Provider<Set<Registration<AdEventListener>>> adEventListenerSet;

  public final Provider<Set<Registration<AdEventListener>>> adEventListenerSet2;

  public final Provider<Registration<ApiGateway>> apiGateway;

  public final Provider<Registration<ApiGateway>> apiGateway2;

  public final Provider<Set<Registration<ApiGateway>>> apiGatewaySet;

  public final Provider<Set<Registration<ApiGateway>>> apiGatewaySet2;

  public final Provider<Set<Registration<Interceptor>>> interceptors;

  public final Provider<Set<Registration<Filter>>> filters;

  public final Provider<Set<Registration<Hook>>> hooks;

  public final Provider<Registration<ValueSource>> valueSource;

  public final Provider<Registration<ValueSource>> valueSource2;

  public final Provider<Registration<ValueSource>> valueSource3;

  public final Provider<Set<Registration<ValueSource>>> valueSourceSet;

  public final Provider<Set<Registration<ValueSource>>> valueSourceSet2;

  public final Provider<Set<Registration<ValueSource>>> valueSourceSet3;

  public final Provider<Registration<ValueSource>> valueSource4;

  public final Provider<Set<Registration<Listener>>> listeners;

  public final Provider<Set<Registration<Extension>>> extensions;

  public final Provider<Set<Registration<Extension>>> extensions2;

  public final Provider<Set<Registration<Extension>>> extensions3;

  public final Provider<CertificateStore> certificateStore;

  public final Provider<Set<Registration<EventListener>>> eventListeners;

  public final Provider<Set<Registration<AdClient.Listener>>> clientListeners;

  public final Provider<Set<Registration<FormatRegistry>>> formatSet;

  public final Provider<Set<Registration<ConsentListener>>> consentListeners;

  public final Provider<Set<Registration<ConsentListener>>> consentListenerSet;

  public final Provider<ConsentStore> consentStore;

  public final Provider<Set<Registration<ActivityListener>>> activityListeners;

  public final Provider<Set<Registration<ExperimentSet>>> experimentSet;

  /**
   * Field initializers run after the superclass constructor and before the constructor body, so
   * self already refers to this object when the body starts. createBridge passes it on.
   */
  public final ComponentImpl self = this;

  /**
   * Assignment order is dependency order. A field is passed to a factory only after it has been
   * set, and Java rejects reading a blank final field by simple name before it is assigned. Moving
   * a line above one of its inputs therefore fails to compile rather than passing null.
   */
  public ComponentImpl(AppModule appModule, SlotHolder slotHolder, ConfigProvider configProvider,
      EnvironmentInfo environmentInfo, ExecutorPool executorPool, AppSettings appSettings,
      ContextModule contextModuleInstance, CacheProvider cacheProvider, EventSource eventSourceInstance,
      DeviceInfo deviceInfoInstance, PlatformInfo platformInfoInstance, ExtraModule extraModule) {
    this.component = appModule;
    this.contextModule = contextModuleInstance;
    this.settingsModule = appSettings;
    // Both this and adConfig below take cacheProvider as their first input. timeSource later
    // repeats adConfig's pair of inputs with another factory.
    this.context = new ContextFactory(cacheProvider, AppModule.contextProvider(appModule));
    this.adConfig = new SchedulerFactory(cacheProvider, AppModule.preferencesProvider(appModule));
    // Wrapping is chosen line by line: networkHelper is wrapped with CachingProvider.of, while
    // adRegistry and appId below are passed bare. Each consumer receives the field's object, so
    // adding or removing a wrapper changes what all of its consumers get.
    this.networkHelper = CachingProvider.of(new NetworkHelperFactory(context, adConfig));
    this.adRegistry = new AdRegistryFactory(configProvider, networkHelper);
    this.appId = new AppIdFactory(context);
    this.signalsSource = CachingProvider.of(SignalsSourceFactory.create());
    // This request builder is shared by adLoader, signalSetProvider and rendererLoader. Its own
    // inputs include appId, built from context, and signalsSource.
    this.adRequestFactory = CachingProvider.of(new RequestBuilderFactory(AppModule.contextProvider(appModule), appId,
        AppModule.versionProvider(appModule), RequestOptionsFactory.create(), signalsSource));
    // The caller's DeviceInfo instance is wrapped with ofNullable, as are platformInfo and
    // eventSource later, whereas componentProvider uses of.
    this.deviceInfo = InstanceProvider.ofNullable(deviceInfoInstance);
    this.adLoader = CachingProvider.of(new ConfigLoaderFactory(adRequestFactory, deviceInfo));
    this.signalsProvider = CachingProvider.of(new SignalsRegistrationFactory(adLoader, (Provider) ExecutorProvider.instance()));
    this.identityStore = CachingProvider.of(new IdentityStoreFactory(AppModule.identityConfigProvider(appModule), adConfig));
    this.rendererFactory = CachingProvider.of(new SignalLoaderFactory(identityStore, AppModule.identityConfigProvider(appModule)));
    this.pageResolver = CachingProvider.of(new PageResolverFactory(signalsSource));
    this.renderContext = CachingProvider.of(new RenderContextFactory(pageResolver, AppModule.renderConfigProvider(appModule), adConfig));
    this.adapterRegistry = CachingProvider.of(new AdapterRegistrationFactory(rendererFactory, (Provider) ExecutorProvider.instance(), renderContext));
    this.pingScheduler = CachingProvider.of(new PingSchedulerFactory(AppModule.pingConfigProvider(appModule), AppModule.clockProvider(appModule)));
    this.signalSets = new SignalSetsFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.adapterSets = new AdapterSetsFactory(appSettings);
    this.clientConfig = new ClientConfigFactory(contextModuleInstance);
    this.signalsFactory = CachingProvider.of(new SignalsFactoryProvider(AppModule.adSettingsProvider(appModule), clientConfig));
    this.signalAdapter = new SignalAdapterFactory(signalsFactory, (Provider) ExecutorProvider.instance());
    this.signalGenerator = CachingProvider.of(SignalGeneratorFactory.create());
    this.rendererGenerator = CachingProvider.of(RendererGeneratorFactory.create());
    // The builder is sized for two entries, and exactly two puts follow. The other map builders
    // follow the same pattern: 1, 8, 1 and 1 entries.
    MapProviderBuilder generators = MapProvider.builder(2);
    generators.put(bo.SIGNALS, signalGenerator);
    generators.put(bo.RENDERER, rendererGenerator);
    this.generatorMap = generators.build();
    this.signalSetProvider = new SignalSetProviderFactory(adRequestFactory, generatorMap);
    this.jobSets = CachingProvider.of(new JobSetsFactory((Provider) ExecutorProvider.instance(), signalSetProvider));
    // The two builder arguments match the calls that follow: the first counts single add calls and
    // the second counts addAll calls. Here that is one add and no addAll; for jobEntries below it
    // is two of each.
    SetProviderBuilder validatorEntries = SetProvider.builder(1, 0);
    validatorEntries.add(ValidatorEntryFactory.create());
    this.validators = validatorEntries.build();
    this.validator = CachingProvider.of(new ValidatorFactory(identityStore, validators, AppModule.storageProvider(appModule)));
    SetProviderBuilder launcherEntries = SetProvider.builder(1, 0);
    launcherEntries.add(LauncherEntryFactory.create());
    this.launcherSet = launcherEntries.build();
    this.launcher = CachingProvider.of(new LauncherFactory(launcherSet, pageResolver));
    this.jobRegistration = CachingProvider.of(new JobRegistrationFactory(validator, (Provider) ExecutorProvider.instance(), launcher));
    this.jobRegistrations = new JobRegistrationsFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.jobFactory = CachingProvider.of(JobFactoryProvider.create());
    this.jobDispatcher = new JobDispatcherFactory(jobFactory);
    this.jobRequestRegistration = CachingProvider.of(new JobRequestRegistrationFactory(jobDispatcher, (Provider) ExecutorProvider.instance()));
    // Single registrations, jobRegistration and jobRequestRegistration, go in with add. The
    // set-valued jobSets and jobRegistrations go in with addAll, which gives the counts 2 and 2.
    // Adding a new job source of either kind means raising the matching count.
    SetProviderBuilder jobEntries = SetProvider.builder(2, 2);
    jobEntries.addAll(jobSets);
    jobEntries.add(jobRegistration);
    jobEntries.addAll(jobRegistrations);
    jobEntries.add(jobRequestRegistration);
    this.jobRequestSet = jobEntries.build();
    this.jobRegistry = new JobRegistryFactory(jobRequestSet);
    // taskRunner combines the executor, the AppModule time source and jobRegistry. It is shared by
    // futureString, requestInfo, componentLoader and componentSource, so the job sets above reach
    // the main request path through it.
    this.taskRunner = CachingProvider.of(new TaskRunnerFactory(ExecutorProvider.instance(), AppModule.timeSourceProvider(appModule), jobRegistry));
    // persistence combines the stored ContextModule with the context provider. applicationInfo,
    // packageInfo, futureString and the later asset, cookie, header and renderer factories all
    // read it.
    this.persistence = CachingProvider.of(new PersistenceContextFactory(contextModuleInstance, context));
    this.applicationInfo = new ApplicationInfoFactory(persistence);
    this.packageInfo = CachingProvider.of(new PackageInfoFactory(persistence, applicationInfo));
    this.futureString = CachingProvider.of(new FutureStringFactory(taskRunner, persistence));
    this.timeSource = new SharedSettingsFactory(cacheProvider, AppModule.preferencesProvider(appModule));
    this.eventBus = CachingProvider.of(new EventBusFactory(AppModule.storageProvider(appModule), adConfig, clientConfig));
    this.storage = CachingProvider.of(new StorageFactory(AppModule.storageProvider(appModule), eventBus));
    this.storageKey = new StorageKeyFactory(contextModuleInstance, storage);
    this.headerBuilder = new HeaderBuilderFactory(storageKey, AppModule.requestOptionsProvider(appModule), storage, networkHelper, clientConfig);
    this.urlBuilder = new UrlBuilderFactory(AppModule.headerSignalProvider(appModule), clientConfig, context, AppModule.preferencesProvider(appModule));
    this.responseParser = new ResponseParserFactory(AppModule.storageProvider(appModule), clientConfig);
    // One default string entry. The set is read by both contextStringsSignal and stringSetSignal.
    SetProviderBuilder stringEntries = SetProvider.builder(1, 0);
    stringEntries.add(DefaultStringFactory.create());
    this.stringSet = stringEntries.build();
    this.contextStringsSignal = new ContextStringsSignalFactory(ExecutorProvider.instance(), context, stringSet);
    this.moduleSignal = new ModuleSignalFactory(ExecutorProvider.instance(), AppModule.layoutProvider(appModule),
        AppModule.moduleOptionsProvider(appModule), AppModule.moduleFlagsProvider(appModule));
    this.assetProvider = new AssetLoaderFactory(persistence, ExecutorProvider.instance());
    this.stringSetSignal = new StringSetSignalFactory(stringSet);
    this.bundleProvider = new BundleFactory(contextModuleInstance);
    this.bundleSignal = new BundleSignalFactory(ExecutorProvider.instance(), bundleProvider);
    this.contextSignal = new ContextSignalFactory(context, ExecutorProvider.instance());
    // queryBuilder depends on applicationInfo and packageInfo, which both derive from persistence,
    // not from context.
    this.queryBuilder = new QueryBuilderFactory(applicationInfo, packageInfo);
    this.paramCollector = new ParamCollectorFactory(deviceInfo);
    this.clientConfigSignal = new ClientConfigSignalFactory(ExecutorProvider.instance(), clientConfig, AppModule.versionProvider(appModule), adConfig);
    this.applicationSignal = new ApplicationSignalFactory(ExecutorProvider.instance(), context);
    // This second future string uses the AppModule background executor and context, unlike
    // futureString, which uses taskRunner and persistence. Only responseHandler consumes it.
    this.futureString2 = CachingProvider.of(new AsyncStringFactory(AppModule.backgroundExecutorProvider(appModule), context, ExecutorProvider.instance()));
    this.responseHandler = new ResponseHandlerFactory(futureString2, (Provider) ExecutorProvider.instance());
    this.deviceSignal = new DeviceSignalFactory(ExecutorProvider.instance(), context, AppModule.versionProvider(appModule));
    this.displaySignal = new DisplaySignalFactory(ExecutorProvider.instance(), context);
    this.formatSetter = new FormatSetterFactory(ExecutorProvider.instance());
    this.networkSignal = new NetworkSignalFactory(AppModule.networkProvider(appModule), ExecutorProvider.instance(), context);
    this.resourceLoader = new ResourceLoaderFactory(ExecutorProvider.instance());
    this.settingsSignal = new SettingsSignalFactory(ExecutorProvider.instance(), AppModule.renderSettingsProvider(appModule));
    this.requestQueue = new RequestQueueFactory((Provider) ExecutorProvider.instance(), AppModule.preferencesProvider(appModule));
    this.viewBinder = CachingProvider.of(new ViewBinderFactory(AppModule.layoutProvider(appModule)));
    // viewSignal has the widest inputs among the extra sources: time source, default string, view
    // config, persistence, clientConfig, the shared viewBinder, and the layout provider a second
    // time.
    this.viewSignal = new ViewSignalFactory(ExecutorProvider.instance(), AppModule.timeSourceProvider(appModule), DefaultStringFactory.create(),
        AppModule.viewConfigProvider(appModule), persistence, clientConfig, viewBinder, AppModule.layoutProvider(appModule));
    this.localeSignal = new LocaleSignalFactory(ExecutorProvider.instance(), context);
    // Wrapped with ofNullable like deviceInfo. videoLoader is its only consumer in the
    // constructor.
    this.platformInfo = InstanceProvider.ofNullable(platformInfoInstance);
    this.videoLoader = new VideoLoaderFactory(platformInfo);
    this.tokenString = CachingProvider.of(TokenStringFactory.create());
    this.tokenProvider = new TokenProviderFactory(signalsSource, tokenString);
    this.configSignal = new ConfigSignalFactory(ExecutorProvider.instance(), AppModule.configSourceProvider(appModule), clientConfig, DefaultStringFactory.create());
    this.storeSignal = new StoreSignalFactory(ExecutorProvider.instance(), AppModule.adSettingsProvider(appModule));
    this.reportSender = new ReportSenderFactory(ExecutorProvider.instance(), AppModule.timeSourceProvider(appModule), DefaultStringFactory.create(),
        persistence, clientConfig, AppModule.clockProvider(appModule));
    this.clientSignal = new ClientSignalFactory(ExecutorProvider.instance(), clientConfig);
    this.actionHandler = new ActionHandlerFactory(context);
    // Thirty-two add calls follow and no addAll. The count includes the two AppModule providers
    // added directly, headerSignalProvider and extraSignalProvider. Adding or removing an extra
    // source means changing the 32.
    SetProviderBuilder extraEntries = SetProvider.builder(32, 0);
    extraEntries.add(headerBuilder);
    extraEntries.add(urlBuilder);
    extraEntries.add(responseParser);
    extraEntries.add(contextStringsSignal);
    extraEntries.add(moduleSignal);
    extraEntries.add(assetProvider);
    extraEntries.add(stringSetSignal);
    extraEntries.add(bundleSignal);
    extraEntries.add(contextSignal);
    extraEntries.add(queryBuilder);
    extraEntries.add(paramCollector);
    extraEntries.add(clientConfigSignal);
    extraEntries.add(applicationSignal);
    extraEntries.add(responseHandler);
    extraEntries.add(deviceSignal);
    extraEntries.add(AppModule.headerSignalProvider(appModule));
    extraEntries.add(displaySignal);
    extraEntries.add(AppModule.extraSignalProvider(appModule));
    extraEntries.add(formatSetter);
    extraEntries.add(networkSignal);
    extraEntries.add(resourceLoader);
    extraEntries.add(settingsSignal);
    extraEntries.add(requestQueue);
    extraEntries.add(viewSignal);
    extraEntries.add(localeSignal);
    extraEntries.add(videoLoader);
    extraEntries.add(tokenProvider);
    extraEntries.add(configSignal);
    extraEntries.add(storeSignal);
    extraEntries.add(reportSender);
    extraEntries.add(clientSignal);
    extraEntries.add(actionHandler);
    this.extrasSources = extraEntries.build();
    // extrasHolder pairs the executor with the merged extra sources, and requestInfo is its only
    // consumer here.
    this.extrasHolder = new ExtrasHolderFactory<>((Provider) ExecutorProvider.instance(), extrasSources);
    // requestInfo joins taskRunner, the app and package info, appId, futureString, timeSource,
    // signalsSource and extrasHolder. Both jsonParser and componentSource consume it, so a change
    // here affects the network queue and the component source.
    this.requestInfo = new RequestInfoFactory(taskRunner, AppModule.versionProvider(appModule), applicationInfo, appId,
        RequestTypeFactory.create(), packageInfo, futureString, timeSource, signalsSource, extrasHolder);
    this.debugFlags = new DebugFlagsFactory(context);
    this.debugLogger = new DebugLoggerFactory(debugFlags, AppModule.debugProvider(appModule));
    // The network chain: jsonParser feeds networkQueue, which is registered twice, once as
    // jobRegistration2 in the adapter set and once as valueSource4.
    this.jsonParser = new JsonParserFactory(context, requestInfo, jobFactory, debugLogger, timeSource);
    this.networkQueue = CachingProvider.of(new NetworkQueueFactory(jsonParser, timeSource));
    this.jobRegistration2 = CachingProvider.of(new NetworkQueueRegistrationFactory(networkQueue, (Provider) ExecutorProvider.instance()));
    // Five single registrations go in: adRegistry, signalsProvider, adapterRegistry, signalAdapter
    // and jobRegistration2. Two set-valued providers go in with addAll: signalSets and
    // adapterSets. The result is the only input besides appSettings to adRenderer, which
    // getAdRenderer returns.
    SetProviderBuilder adapterEntries = SetProvider.builder(5, 2);
    adapterEntries.add(adRegistry);
    adapterEntries.add(signalsProvider);
    adapterEntries.add(adapterRegistry);
    adapterEntries.addAll(signalSets);
    adapterEntries.addAll(adapterSets);
    adapterEntries.add(signalAdapter);
    adapterEntries.add(jobRegistration2);
    this.jobRegistrationSet2 = adapterEntries.build();
    this.adRenderer = CachingProvider.of(new AdRendererFactory(appSettings, jobRegistrationSet2));
    // The slotHolder and storage pair is repeated for signalSource, adUnitRegistry,
    // adEventListener, apiGateway and valueSource. Each is a separate factory over the same two
    // inputs.
    this.adSource = new AdSourceFactory(slotHolder, storage);
    this.adSource2 = CachingProvider.of(new ConfigAdSourceFactory(adLoader, (Provider) ExecutorProvider.instance()));
    this.eventFactory = CachingProvider.of(new EventFactoryModule(context, clientConfig, AppModule.versionProvider(appModule),
        timeSource, AppModule.moduleOptionsProvider(appModule)));
    this.adSource3 = CachingProvider.of(new EnvironmentAdSourceFactory(environmentInfo, eventFactory));
    this.adSource4 = CachingProvider.of(new SignalAdSourceFactory(rendererFactory, (Provider) ExecutorProvider.instance(), renderContext));
    // The executorPool, pingScheduler and executor triple recurs in many set factories, including
    // signalSets, jobRegistrations, pingSources, adUnitSet and extensions. The appSettings-only
    // factory on the next line recurs the same way.
    this.adSourceSet = new PooledAdSourcesFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.adSourceSet2 = new SettingsAdSourcesFactory(appSettings);
    this.adSource5 = new SignalsAdSourceFactory(signalsFactory, (Provider) ExecutorProvider.instance());
    this.adSourceDefault = new DefaultAdSourceFactory(context, AppModule.networkProvider(appModule));
    this.adSource6 = CachingProvider.of(new DefaultAdSourceRegistrationFactory(adSourceDefault, (Provider) ExecutorProvider.instance()));
    // Six single add calls (adSource through adSource6, the last wrapping adSourceDefault) and two
    // addAll calls, matching the builder arguments 6 and 2.
    SetProviderBuilder adSourceEntries = SetProvider.builder(6, 2);
    adSourceEntries.add(adSource);
    adSourceEntries.add(adSource2);
    adSourceEntries.add(adSource3);
    adSourceEntries.add(adSource4);
    adSourceEntries.addAll(adSourceSet);
    adSourceEntries.addAll(adSourceSet2);
    adSourceEntries.add(adSource5);
    adSourceEntries.add(adSource6);
    this.adSourceSet3 = adSourceEntries.build();
    // adSlotProvider is shared by slotManager and signalProvider, so both see the same merged
    // ad-source set.
    this.adSlotProvider = new AdSlotProviderFactory(adSourceSet3);
    this.slotRegistration = CachingProvider.of(new SlotRegistrationFactory(rendererFactory, (Provider) ExecutorProvider.instance(), renderContext));
    SetProviderBuilder slotEntries = SetProvider.builder(1, 0);
    slotEntries.add(slotRegistration);
    this.slotRegistrationSet = slotEntries.build();
    this.adSlotRegistry = new AdSlotRegistryFactory(slotRegistrationSet);
    // slotManager combines the clock, context, version, clientConfig, executor and default string
    // with both slot providers. componentSource is its only consumer.
    this.slotManager = new SlotManagerFactory(AppModule.clockProvider(appModule), context, AppModule.versionProvider(appModule),
        clientConfig, (Provider) ExecutorProvider.instance(), DefaultStringFactory.create(), adSlotProvider, adSlotRegistry);
    this.slotDefault = new MeasurementNpaHandlerFactory(AppModule.measurementProvider(appModule));
    MapProviderBuilder handlerEntries = MapProvider.builder(1);
    handlerEntries.put("setAppMeasurementNPA", slotDefault);
    this.settingHandlers = handlerEntries.build();
    this.cookieSetter = new CookieSetterFactory(persistence);
    this.renderInBrowserSetter = new RenderInBrowserSetterFactory(AppModule.renderSettingsProvider(appModule));
    this.contentUrlOptOut = CachingProvider.of(new ContentUrlOptOutFactory(timeSource));
    this.contentVerticalOptOut = new ContentVerticalOptOutFactory(timeSource);
    this.consentConfigSetter = new ConsentConfigSetterFactory(context);
    this.inspectorGestureSetter = new InspectorGestureSetterFactory(AppModule.adSettingsProvider(appModule));
    this.testModeSetter = new TestModeSetterFactory(AppModule.adSettingsProvider(appModule));
    this.policyViolationSetter = new PolicyViolationSetterFactory(AppModule.adSettingsProvider(appModule));
    // Sized for the eight settings that follow. contentUrlOptOut is the only one wrapped with
    // CachingProvider.of; both content opt-out setters read timeSource.
    MapProviderBuilder settingEntries = MapProvider.builder(8);
    settingEntries.put("setCookie", cookieSetter);
    settingEntries.put("setRenderInBrowser", renderInBrowserSetter);
    settingEntries.put("contentUrlOptedOutSetting", contentUrlOptOut);
    settingEntries.put("contentVerticalOptedOutSetting", contentVerticalOptOut);
    settingEntries.put("setAppMeasurementConsentConfig", consentConfigSetter);
    settingEntries.put("setInspectorGesture", inspectorGestureSetter);
    settingEntries.put("setTestMode", testModeSetter);
    settingEntries.put("setPolicyViolations", policyViolationSetter);
    this.settingFactories = settingEntries.build();
    // settingsApplier receives both maps, the one-entry handler map and the eight-entry setter
    // map. A new setting belongs in whichever of the two maps its factory type fits.
    this.settingsApplier = new SettingsApplierFactory(settingHandlers, settingFactories);
    this.adSizeProvider = new AdSizeProviderFactory(AppModule.sizeConfigProvider(appModule), AppModule.screenConfigProvider(appModule),
        AppModule.displayConfigProvider(appModule), AppModule.renderConfigProvider(appModule));
    this.bannerSizeProvider = CachingProvider.of(BannerSizeProviderFactory.create());
    this.nativeAdProvider = CachingProvider.of(new NativeAdProviderFactory(appSettings, AppModule.storageProvider(appModule),
        adSizeProvider, bannerSizeProvider, AppModule.nativeConfigProvider(appModule)));
    this.viewabilityTracker = new ViewabilityTrackerFactory(contextModuleInstance);
    // adLoaderFactory builds on nativeAdProvider, which itself takes adSizeProvider and
    // bannerSizeProvider. It also takes storageKey, persistence, viewabilityTracker and the
    // background executor.
    this.adLoaderFactory = CachingProvider.of(new AdLoaderFactoryProvider(nativeAdProvider, AppModule.versionProvider(appModule), storageKey,
        AppModule.requestOptionsProvider(appModule), persistence, viewabilityTracker, AppModule.storageProvider(appModule),
        AppModule.backgroundExecutorProvider(appModule)));
    // Hands this component to appOpenRenderer as a provider.
    this.componentProvider = InstanceProvider.of(this);
    this.imageLoader = CachingProvider.of(new ImageLoaderFactory(context, AppModule.timeSourceProvider(appModule), AppModule.imageConfigProvider(appModule)));
    this.timeProvider = new TimeProviderFactory(AppModule.timeConfigProvider(appModule));
    this.rendererLoader = CachingProvider.of(new RendererLoaderFactory(RendererOptionsFactory.create(), persistence,
        AppModule.backgroundExecutorProvider(appModule), imageLoader, AppModule.versionProvider(appModule),
        AppModule.rendererConfigProvider(appModule), adRequestFactory, timeProvider));
    this.appOpenRenderer = new AppOpenRendererFactory(componentProvider, persistence, AppModule.rendererRegistryProvider(appModule), rendererLoader);
    // One entry keyed "FirstPartyRendererAppOpen". It flows into asyncHolder and then into
    // componentLoader.
    MapProviderBuilder holderEntries = MapProvider.builder(1);
    holderEntries.put("FirstPartyRendererAppOpen", appOpenRenderer);
    this.componentHolders = holderEntries.build();
    this.asyncHolder = CachingProvider.of(new AsyncHolderFactory<>(componentHolders));
    // componentLoader combines taskRunner, nativeAdProvider, adRenderer, adLoaderFactory,
    // asyncHolder and bannerSizeProvider. It reaches callers only through componentSource.
    this.componentLoader = new ComponentLoaderFactory<>(taskRunner, nativeAdProvider, adRenderer, adLoaderFactory,
        AppModule.nativeConfigProvider(appModule), asyncHolder, (Provider) ExecutorProvider.instance(),
        AppModule.timeSourceProvider(appModule), bannerSizeProvider);
    this.signalSource = new SlotSignalSourceFactory(slotHolder, storage);
    this.signalSource2 = CachingProvider.of(new ConfigSignalSourceFactory(adLoader, (Provider) ExecutorProvider.instance()));
    // Two single sources, slot-based and config-based, and no addAll. signalPool is built over the
    // resulting set.
    SetProviderBuilder signalSourceEntries = SetProvider.builder(2, 0);
    signalSourceEntries.add(signalSource);
    signalSourceEntries.add(signalSource2);
    this.signalSourceSet = signalSourceEntries.build();
    this.signalPool = CachingProvider.of(new SignalPoolFactory(signalSourceSet));
    this.eventSource = InstanceProvider.ofNullable(eventSourceInstance);
    this.screenInfo = new ScreenInfoFactory(AppModule.contextProvider(appModule));
    // requestContext is shared by screenRequest and networkClient. It combines several AppModule
    // request providers with fixed version and build info factories.
    this.requestContext = new RequestContextFactory(AppModule.contextProvider(appModule), AppModule.rendererRegistryProvider(appModule),
        VersionInfoFactory.create(), AppModule.requestConfigProvider(appModule), AppModule.requestFlagsProvider(appModule),
        AppModule.requestExtrasProvider(appModule), BuildInfoFactory.create());
    this.screenRequest = new ScreenRequestFactory(ExecutorProvider.instance(), screenInfo, requestContext);
    this.requestHeaders = new RequestHeadersFactory(persistence);
    // networkClient is the only factory here that takes the scheduled executor as well as the
    // plain one.
    this.networkClient = new NetworkClientFactory(ScheduledExecutorProvider.instance(), ExecutorProvider.instance(), requestHeaders, requestContext);
    this.networkAdapter = new NetworkAdapterFactory(clientConfig, networkClient, ExecutorProvider.instance(),
        AppModule.timeSourceProvider(appModule), jobFactory);
    // ProviderMapProvider keeps the provider as the map value, so a caller asking for "Network"
    // gets networkAdapter and decides when to call get().
    ProviderMapProviderBuilder signalEntries = ProviderMapProvider.builder(1);
    signalEntries.put("Network", networkAdapter);
    this.adSignals = signalEntries.build();
    this.signalProvider = new SignalProviderFactory(adSignals, ExecutorProvider.instance(), adSlotProvider);
    this.componentSource = CachingProvider.of(new ComponentSourceFactory<>(slotManager, clientConfig, taskRunner, settingsApplier,
        componentLoader, signalPool, eventSource, screenRequest, requestInfo, (Provider) ExecutorProvider.instance(),
        signalProvider, bannerSizeProvider));
    // From here on, most providers are not read again in the constructor and reach other code only
    // through the static getters below. The exceptions are extensions, extensions2 and
    // consentListeners, which are merged for certificateStore and consentStore.
    this.pingSources = new PingSourcesFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.pingSources2 = new SettingsPingSourcesFactory(appSettings);
    this.adUnitRegistry = new AdUnitRegistryFactory(slotHolder, storage);
    this.adUnitSet = new AdUnitSetFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.adUnitSet2 = new SettingsAdUnitSetFactory(appSettings);
    this.adEventListener = new AdEventListenerFactory(slotHolder, storage);
    this.adEventListener2 = CachingProvider.of(new ConfigAdEventListenerFactory(adLoader, (Provider) ExecutorProvider.instance()));
    this.adEventListenerSet = new AdEventListenerSetFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.adEventListenerSet2 = new SettingsAdEventListenerSetFactory(appSettings);
    this.apiGateway = new ApiGatewayFactory(slotHolder, storage);
    this.apiGateway2 = CachingProvider.of(new ConfigApiGatewayFactory(adLoader, (Provider) ExecutorProvider.instance()));
    this.apiGatewaySet = new ApiGatewaySetFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.apiGatewaySet2 = new SettingsApiGatewaySetFactory(appSettings);
    this.interceptors = new InterceptorsFactory(appSettings);
    this.filters = new FiltersFactory(appSettings);
    this.hooks = new HooksFactory(appSettings);
    this.valueSource = CachingProvider.of(new ValueSourceFactory(slotHolder, storage));
    this.valueSource2 = CachingProvider.of(new ConfigValueSourceFactory(adLoader, (Provider) ExecutorProvider.instance()));
    this.valueSource3 = CachingProvider.of(new SignalValueSourceFactory(rendererFactory, (Provider) ExecutorProvider.instance(), renderContext));
    this.valueSourceSet = new ValueSourceSetFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.valueSourceSet2 = new SettingsValueSourceSetFactory(appSettings);
    this.valueSourceSet3 = new ExtraValueSourceSetFactory(appSettings);
    this.valueSource4 = CachingProvider.of(new NetworkValueSourceFactory(networkQueue, (Provider) ExecutorProvider.instance()));
    this.listeners = new ListenersFactory(appSettings);
    this.extensions = new ExtensionsFactory(executorPool, pingScheduler, (Provider) ExecutorProvider.instance());
    this.extensions2 = new SettingsExtensionsFactory(appSettings);
    // No single adds and two addAll calls, which merges the pooled and settings-based extensions
    // into extensions3 for certificateStore.
    SetProviderBuilder extensionEntries = SetProvider.builder(0, 2);
    extensionEntries.addAll(extensions);
    extensionEntries.addAll(extensions2);
    this.extensions3 = extensionEntries.build();
    this.certificateStore = CachingProvider.of(new CertificateStoreFactory(extensions3));
    this.eventListeners = new EventListenersFactory(appSettings);
    this.clientListeners = new ClientListenersFactory(appSettings);
    this.formatSet = new FormatSetFactory(appSettings);
    this.consentListeners = new ConsentListenersFactory(appSettings);
    // A single addAll that copies consentListeners into the set consentStore is built over.
    SetProviderBuilder consentEntries = SetProvider.builder(0, 1);
    consentEntries.addAll(consentListeners);
    this.consentListenerSet = consentEntries.build();
    this.consentStore = CachingProvider.of(new ConsentStoreFactory(consentListenerSet));
    this.activityListeners = new ActivityListenersFactory(appSettings);
    this.experimentSet = new ExperimentSetFactory(appSettings);
  }

  /**
   * Builds a Registration from the current signalsFactory value and the shared
   * AdExecutors.defaultExecutor. checkNotNull is applied to the executor before the Registration
   * is constructed. The signalAdapter field is built from the same signalsFactory, paired with
   * ExecutorProvider.instance() instead.
   */
  public static Registration createSignalsProvider(ComponentImpl wb) {
    xj_2 signals = wb.signalsFactory.get();

    TaskExecutor executor = AdExecutors.defaultExecutor;
    NullChecks.checkNotNull(executor);

    return new Registration<>(signals, executor);
  }

  /**
   * Each call builds a new BridgeImpl from the stored AppModule, this component through self, the
   * caller's holder and config, and null as the last argument.
   */
  @Override
  public Bridge createBridge(ContextHolder contextHolder, BridgeConfig bridgeConfig) {
    return new BridgeImpl(component, self, contextHolder, bridgeConfig, null);
  }

  /**
   * Reads straight from the stored AppSettings on each call; no provider field is involved.
   */
  @Override
  public SettingsReader getClientAnnotations() {
    return settingsModule.getSettingsReader();
  }

  /**
   * Calls ClientConfigFactory.provide with the stored ContextModule on every call instead of using
   * the clientConfig field built from the same module.
   */
  @Override
  public ClientConfig getRequestSigner() {
    return ClientConfigFactory.provide(contextModule);
  }

  /**
   * Returns componentSource.get(); componentSource is wrapped with CachingProvider.of, so the
   * result depends on that wrapper.
   */
  @Override
  public oi_2<Component> getComponentSource() {
    return componentSource.get();
  }

  /**
   * Returns adRenderer.get(); adRenderer is built from appSettings and the merged adapter set.
   */
  @Override
  public AdRenderer getAdRenderer() {
    return adRenderer.get();
  }

  /**
   * Like the other static getters below, this returns the raw Provider field itself, not a value,
   * so the caller chooses when to call get().
   */
  public static Provider getAdUnitSet(ComponentImpl wb) {
    return wb.adUnitSet;
  }

  public static Provider getPingSources(ComponentImpl wb) {
    return wb.pingSources;
  }

  public static Provider getValueSourceSet(ComponentImpl wb) {
    return wb.valueSourceSet;
  }

  public static Provider getAdEventListenerSet(ComponentImpl wb) {
    return wb.adEventListenerSet;
  }

  public static Provider getApiGatewaySet(ComponentImpl wb) {
    return wb.apiGatewaySet;
  }

  public static Provider getAdEventListener(ComponentImpl wb) {
    return wb.adEventListener;
  }

  public static Provider getAdUnitRegistry(ComponentImpl wb) {
    return wb.adUnitRegistry;
  }

  public static Provider getApiGateway(ComponentImpl wb) {
    return wb.apiGateway;
  }

  public static Provider getValueSource(ComponentImpl wb) {
    return wb.valueSource;
  }

  public static Provider getImageLoader(ComponentImpl wb) {
    return wb.imageLoader;
  }

  public static Provider getPingSources2(ComponentImpl wb) {
    return wb.pingSources2;
  }

  public static Provider getValueSourceSet3(ComponentImpl wb) {
    return wb.valueSourceSet3;
  }

  public static Provider getEventListeners(ComponentImpl wb) {
    return wb.eventListeners;
  }

  public static Provider getExperimentSet(ComponentImpl wb) {
    return wb.experimentSet;
  }

  /**
   * Returns the context provider built from cacheProvider, which differs from the one getAdContext
   * returns.
   */
  public static Provider getContext(ComponentImpl wb) {
    return wb.context;
  }

  public static Provider getAdEventListener2(ComponentImpl wb) {
    return wb.adEventListener2;
  }

  public static Provider getApiGateway2(ComponentImpl wb) {
    return wb.apiGateway2;
  }

  public static Provider getValueSource2(ComponentImpl wb) {
    return wb.valueSource2;
  }

  /**
   * Returns persistence, the Context provider built from contextModuleInstance and context, not
   * the context field.
   */
  public static Provider getAdContext(ComponentImpl wb) {
    return wb.persistence;
  }

  public static Provider getValueSource3(ComponentImpl wb) {
    return wb.valueSource3;
  }

  public static Provider getAdEventListenerSet2(ComponentImpl wb) {
    return wb.adEventListenerSet2;
  }

  public static Provider getFormatSet(ComponentImpl wb) {
    return wb.formatSet;
  }

  public static Provider getApiGatewaySet2(ComponentImpl wb) {
    return wb.apiGatewaySet2;
  }

  public static Provider getAdUnitSet2(ComponentImpl wb) {
    return wb.adUnitSet2;
  }

  public static Provider getValueSourceSet2(ComponentImpl wb) {
    return wb.valueSourceSet2;
  }

  public static Provider getListeners(ComponentImpl wb) {
    return wb.listeners;
  }

  public static Provider getInterceptors(ComponentImpl wb) {
    return wb.interceptors;
  }

  public static Provider getHooks(ComponentImpl wb) {
    return wb.hooks;
  }

  public static Provider getValueSource4(ComponentImpl wb) {
    return wb.valueSource4;
  }

  public static Provider getActivityListeners(ComponentImpl wb) {
    return wb.activityListeners;
  }

  public static Provider getFilters(ComponentImpl wb) {
    return wb.filters;
  }

  public static Provider getSignalsSource(ComponentImpl wb) {
    return wb.signalsSource;
  }

  public static Provider getClientListeners(ComponentImpl wb) {
    return wb.clientListeners;
  }

  /**
   * Returns the adLoaderFactory provider, which is wrapped with CachingProvider.of.
   */
  public static Provider getAdLoaderFactory(ComponentImpl wb) {
    return wb.adLoaderFactory;
  }

  /**
   * The only static accessor that returns a module instead of a provider.
   */
  public static AppSettings getSettingsModule(ComponentImpl wb) {
    return wb.settingsModule;
  }

  /**
   * consentStore is built over the single-addAll copy of consentListeners.
   */
  public static Provider getConsentStore(ComponentImpl wb) {
    return wb.consentStore;
  }

  /**
   * bannerSizeProvider is shared with nativeAdProvider, componentLoader and componentSource, so a
   * caller of this getter reaches the same provider they use.
   */
  public static Provider getBannerSizeProvider(ComponentImpl wb) {
    return wb.bannerSizeProvider;
  }

  /**
   * certificateStore is built over extensions3, the merge of the pooled and settings-based
   * extension sets.
   */
  public static Provider getCertificateStore(ComponentImpl wb) {
    return wb.certificateStore;
  }

}
