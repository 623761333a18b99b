/*
 * Builds, in its constructor, a graph of providers from an AppModule, a NetworkModule, a
 * ContextHolder and a ViewProvider, and exposes objects from that graph through overriding
 * getters. Single providers are mostly wrapped in DoubleCheck.provider. Groups of listener
 * providers are merged with SetFactory builders into sets, and those sets feed holder factories
 * such as the ones for Signals, ServiceHub, SignalsHolder, AdConfig, LocationHolder and Timing.
 * The holders converge in ComponentBundleFactory and BridgeFactory at the end of the constructor.
 * Most getters just call get() on one field, while createAdRequest and createRenderer assemble new
 * objects from several providers and module sources on every call.
 */
package app.ads2;

import android.content.Context;
import android.view.View;

import java.util.Set;

import org.json.JSONObject;

/** Wires together the providers used by one ad component. */
public final class AdsComponent2 extends AdsBaseComponent {

  /**
   * Passed as the argument to every static AppModule accessor below. A call such as
   * AppModule.appContextProvider(appModule) yields a Provider that goes straight to a factory, and
   * createAdRequest reads the request client through this module.
   */
  public final AppModule appModule;

  /**
   * Passed to the static NetworkModule accessors in the same way. Several of its sources are also
   * read at call time in createAdRequest and createRenderer, not only captured by factories.
   */
  public final NetworkModule networkModule;

  /**
   * Built here, one per component. AdRequestWithContextFactory receives it directly, and the same
   * instance reaches CookieFactory and PermissionListFactory through the requestStateRef and
   * cookieRequestState locals.
   */
  public final RequestState requestState;

  /**
   * Built here and handed only to EventFactory, together with the TimeSource provider that is
   * chained from the view provider's session.
   */
  public final ViewState viewState;
  /**
   * Caller-supplied. It feeds AdsContextFactory, ClockFactory and ViewFactorySource, and
   * createAdRequest also reads its clock, ads context, request id and view factory directly.
   */
  public final ContextHolder contextHolder;
  /**
   * Caller-supplied and passed unwrapped to many factories, among them session, pending, URI
   * handler, error view, location and tracker. createAdRequest also calls its session(), adUnit()
   * and listenersFor() methods.
   */
  public final ViewProvider viewProvider;
  /**
   * Within this class it reaches only TypeMapFactory, through the loggerRef local.
   */
  public final Logger2 logger;
  /**
   * Within this class it reaches only TypeHolderFactory, through the metricsRef local.
   */
  public final Metrics metrics;
  /**
   * A plain AdsContextFactory over the context holder, not wrapped in DoubleCheck. It is passed to
   * twelve factories directly and, through sourceContextRef, to the AdSource, TargetHolder and
   * TypeHolder factories.
   */
  public final Provider<com.google.android.gms.internal.ads.nn_2> adsContextProvider;
  /**
   * Typed as a raw Provider. Its wrapped AdRequestFactory is shared by AdRequestWithContextFactory
   * and, through adRequestRef, by CookieFactory.
   */
  public final Provider adRequestProvider;
  public final Provider<ListenerEntry<RequestListener>> adRequestWithContext;
  public final Provider<AdState> adStateProvider;
  public final Provider<JSONObject> jsonProvider;
  public final Provider<AdViewData> adViewProvider;
  public final Provider<com.google.android.gms.internal.ads.ii_2> adProvider;
  public final Provider<AdRenderer> adRenderer;
  public final Provider<AdLoader> adLoaderProvider;
  public final Provider<Set<ListenerEntry<RequestListener>>> adFetcherProvider;
  public final Provider<Session> sessionProvider;
  public final Provider<TimeSource> timeProvider;
  public final Provider<ListenerEntry<RequestListener>> eventProvider;
  /**
   * Merged request listener set whose only consumer is SignalsSetFactory.
   */
  public final Provider<Set<ListenerEntry<RequestListener>>> listenerProvider;
  public final Provider<Signals> signalsProvider;
  public final Provider<ScheduledExecutorHolder> scheduledExecutorProvider;
  public final Provider<ListenerEntry<BannerListener>> bannerProvider;
  public final Provider<Clock> clockProvider;
  public final Provider<com.google.android.gms.internal.ads.qn_2> viewFactoryProvider;
  public final Provider<AdSizeInfo> sizeProvider;
  public final Provider<View> viewHolderProvider;
  public final Provider<AdToken> tokenProvider;
  public final Provider<ListenerEntry<BannerListener>> interstitialProvider;
  public final Provider<LoaderConfig> configProvider;
  public final Provider<DeviceInfo> deviceProvider;
  public final Provider<ListenerEntry<LoaderListener>> loaderProvider;
  public final Provider<ListenerEntry<LoaderListener>> rewardProvider;
  public final Provider<ListenerEntry<AdEventListener>> eventListenerProvider;
  public final Provider<Set<ListenerEntry<AdEventListener>>> setProvider;
  public final Provider<com.google.android.gms.internal.ads.si_2> handlerProvider;
  public final Provider<ListenerEntry<LoaderListener>> callbackProvider;
  public final Provider<ListenerEntry<LoaderListener>> resultProvider;
  public final Provider<Set<ListenerEntry<LoaderListener>>> mediaProvider;
  /**
   * Merged loader listener set whose only consumer is ServiceHubFactory.
   */
  public final Provider<Set<ListenerEntry<LoaderListener>>> cacheProvider;
  public final Provider<ServiceHub> serviceProvider;
  public final Provider<AdDataSource> dataProvider;
  public final Provider<Set<ListenerEntry<BannerListener>>> pendingProvider;
  public final Provider<UriHandler> uriProvider;
  public final Provider<View> errorProvider;
  public final Provider<Dispatcher> dispatcherProvider;
  public final Provider<ListenerEntry<BannerListener>> viewStateProvider;
  /**
   * Merged banner listener set whose only consumer is SignalsHolderFactory.
   */
  public final Provider<Set<ListenerEntry<BannerListener>>> setBuilderProvider;
  public final Provider<SignalsHolder> signalsHolderProvider;
  public final Provider<ListenerEntry<StateListener>> stateSetProvider;
  public final Provider<ListenerEntry<StateListener>> stateListProvider;
  public final Provider<ListenerEntry<StateListener>> stateMapProvider;
  /**
   * Merged state listener set whose only consumer is AdConfigFactory.
   */
  public final Provider<Set<ListenerEntry<StateListener>>> stateSetBuilder;
  public final Provider<AdConfig> adConfigProvider;
  public final Provider<ParamsListener> componentProvider;
  public final Provider<ListenerEntry<ParamsListener>> paramsProvider;
  public final Provider<Set<ListenerEntry<ParamsListener>>> paramsListProvider;
  public final Provider<ParamsSet> paramsSetProvider;
  public final Provider<ListenerEntry<HeaderListener>> headerProvider;
  public final Provider<Set<ListenerEntry<HeaderListener>>> headerSetProvider;
  public final Provider<HeaderBuilder> headerBuilderProvider;
  public final Provider<ListenerEntry<AdLocationListener>> cookieProvider;
  public final Provider<ListenerEntry<AdLocationListener>> locationTokenProvider;
  public final Provider<UrlBuilder> urlBuilderProvider;
  public final Provider<ListenerEntry<AdLocationListener>> locationProvider;
  public final Provider<ListenerEntry<AdLocationListener>> locationListProvider;
  /**
   * Merged location listener set whose only consumer is LocationHolderFactory.
   */
  public final Provider<Set<ListenerEntry<AdLocationListener>>> locationSetBuilder;
  public final Provider<LocationHolder> locationProviderHolder;
  public final Provider<AdPermission> permissionProvider;
  public final Provider<ListenerEntry<tracking.TrackingListener>> permissionListProvider;
  public final Provider<ListenerEntry<tracking.TrackingListener>> permissionMapProvider;
  public final Provider<Set<ListenerEntry<tracking.TrackingListener>>> trackingProvider;
  public final Provider<ListenerEntry<tracking.TrackingListener>> trackerProvider;
  /**
   * Merged tracking listener set whose only consumer is TimingFactory.
   */
  public final Provider<Set<ListenerEntry<tracking.TrackingListener>>> trackerBuilder;
  public final Provider<Timing> timingProvider;
  public final Provider<Set<ListenerEntry<timing.TimingSettings.Callback>>> timingSetProvider;
  public final Provider<TimingMap> timingMapProvider;
  public final Provider<ListenerEntry<FlagListener>> flagProvider;
  public final Provider<Set<ListenerEntry<FlagListener>>> flagSetProvider;
  public final Provider<Set<ListenerEntry<FlagListener>>> flagBuilder;
  public final Provider<FlagList> flagListProvider;
  public final Provider<ListenerEntry<KeyChangeListener>> keyProvider;
  public final Provider<ListenerEntry<KeyChangeListener>> keyListProvider;
  public final Provider<Set<ListenerEntry<KeyChangeListener>>> keyMapProvider;
  public final Provider<Set<ListenerEntry<KeyChangeListener>>> keyBuilder;
  public final Provider<KeyHolder> keyHolder;
  public final Provider<ListenerEntry<ValueListener>> valueListProvider;
  public final Provider<Set<ListenerEntry<ValueListener>>> valueProvider;
  public final Provider<ValueHolder> valueHolder;
  public final Provider<LengthListener> lengthProvider;
  public final Provider<Set<ListenerEntry<LengthListener>>> lengthListProvider;
  public final Provider<Set<ListenerEntry<LengthListener>>> lengthSetBuilder;
  public final Provider<LengthMap> lengthMapProvider;
  public final Provider<LengthHolder> lengthHolder;
  public final Provider<AdSource> sourceProvider;
  public final Provider<ListenerEntry<SourceListener>> sourceListProvider;
  public final Provider<Set<ListenerEntry<SourceListener>>> sourceSetBuilder;
  public final Provider<SourceMap> sourceMapProvider;
  public final Provider<Set<ListenerEntry<TargetListener>>> targetProvider;
  public final Provider<Set<ListenerEntry<TargetListener>>> targetSetBuilder;
  public final Provider<TargetHolder> targetHolderProvider;
  public final Provider<TypeHolder> typeHolderProvider;
  public final Provider<model.TypeMap> typeMapProvider;
  public final Provider<ListenerEntry<TypeListener>> typeListProvider;
  public final Provider<Set<ListenerEntry<TypeListener>>> typeSetBuilder;
  public final Provider<TypeSetHolder> typeSetHolderProvider;
  /**
   * Aggregates seventeen inputs, mostly holder providers built earlier plus raw module sources, so
   * it is built next to last. getLoaderProvider returns its value.
   */
  public final Provider<ComponentBundle> componentProvider2;
  /**
   * Receives the same eleven sources, in the same order, that createRenderer reads with get().
   */
  public final Provider<com.google.android.gms.internal.ads.ol> bridgeProvider;

  /**
   * The constructor itself calls get() on no provider; it only connects factories. Steps follow
   * dependency order because each factory receives provider objects that must already be assigned,
   * so reordering means moving a factory's inputs ahead of it.
   */
  public AdsComponent2(
      AppModule appModule,
      NetworkModule networkModule,
      ContextHolder contextHolder,
      ViewProvider viewProvider,
      BuilderToken builderToken) {
    this.appModule = appModule;
    this.networkModule = networkModule;
    // These four are instantiated here rather than injected, so each component has its own
    // RequestState, ViewState, Logger2 and Metrics.
    this.requestState = new RequestState();
    viewState = new ViewState();
    this.contextHolder = contextHolder;
    this.viewProvider = viewProvider;
    this.logger = new Logger2();
    this.metrics = new Metrics();
    this.adsContextProvider = new AdsContextFactory(contextHolder);
    // Module sources are fetched with static accessors that take the module instance. They are
    // requested again at each use instead of being stored; networkExecutorProvider alone is called
    // seven times in this constructor.
    Provider contextSource = NetworkModule.contextProvider(networkModule);
    Provider appDataSource = AppModule.appDataProvider(appModule);
    // Combines the network context, the ads context and app data. The single wrapped instance is
    // shared by the request-with-context entry and the cookie entry.
    this.adRequestProvider =
        DoubleCheck.provider(new AdRequestFactory(contextSource, this.adsContextProvider, appDataSource));
    adRequestWithContext =
        DoubleCheck.provider(new AdRequestWithContextFactory(this.requestState, this.adRequestProvider));
    Provider schedulerSource = AppModule.schedulerProvider(appModule);
    // Built from the app scheduler source and shared by AdRendererFactory and AdLoaderFactory, so
    // both get the same AdState provider.
    adStateProvider = DoubleCheck.provider(new AdStateFactory(schedulerSource));
    this.jsonProvider = DoubleCheck.provider(new JsonFactory(this.adsContextProvider));
    Provider configSource = AppModule.configSourceProvider(appModule);
    Provider sdkLoggerSource = NetworkModule.sdkLoggerProvider(networkModule);
    // Depends on jsonProvider, which must therefore be assigned first. The resulting view data
    // feeds both AdFactory and AdRendererFactory.
    adViewProvider =
        DoubleCheck.provider(
            new AdViewFactory(this.adsContextProvider, configSource, this.jsonProvider, sdkLoggerSource));
    Provider executorSource = NetworkModule.networkExecutorProvider(networkModule);
    adProvider = DoubleCheck.provider(new AdFactory(executorSource, adViewProvider));
    // The render executor source is passed to its factory through a raw Provider cast, as is every
    // ListenerExecutorSource.instance() result below.
    RenderExecutorSource renderSource = RenderExecutorSource.instance();
    adRenderer =
        DoubleCheck.provider(new AdRendererFactory(adViewProvider, adStateProvider, (Provider) renderSource));
    Provider appContextSource = AppModule.appContextProvider(appModule);
    Provider loaderSettingsSource = AppModule.loaderSettingsProvider(appModule);
    Provider adLoaderSource;
    // The chained assignment keeps adLoaderSource for ComponentBundleFactory. The field itself is
    // read by the AdFetcher, Media, Tracking and Target factories, and each of those also gets a
    // listener executor and the JSON provider.
    adLoaderProvider = adLoaderSource =
        DoubleCheck.provider(
            new AdLoaderFactory(
                adStateProvider, adProvider, appContextSource, adRenderer, loaderSettingsSource));
    // A fresh instance() call is made for every listener factory rather than sharing one local.
    ListenerExecutorSource fetcherExecutor = ListenerExecutorSource.instance();
    adFetcherProvider =
        DoubleCheck.provider(
            new AdFetcherFactory(adLoaderProvider, (Provider) fetcherExecutor, this.jsonProvider));
    // Session, time source and event entry are plain, unwrapped factories chained from the view
    // provider. The event entry joins the request listener set.
    this.sessionProvider = new SessionFactory(viewProvider);
    timeProvider = new TimeSourceFactory(this.sessionProvider);
    eventProvider = new EventFactory(viewState, timeProvider);
    Logger2 loggerRef = this.logger;
    // Request listener set of five contributions: two network module providers, the
    // request-with-context entry, the fetcher set and the event entry.
    SetFactoryBuilder requestListeners = SetFactory.builder(2, 3);
    requestListeners.add(NetworkModule.primaryRequestListenerProvider(networkModule));
    requestListeners.add(NetworkModule.secondaryRequestListenerProvider(networkModule));
    requestListeners.addCollection(adRequestWithContext);
    requestListeners.add(adFetcherProvider);
    requestListeners.addCollection(eventProvider);
    listenerProvider = requestListeners.build();
    this.signalsProvider = DoubleCheck.provider(new SignalsSetFactory(listenerProvider));
    // Shared scheduled executor. The Banner, Reward, EventListener, StateList, Header,
    // PermissionMap and KeyEntry factories each pair it with an appContextProvider source, and
    // createAdRequest puts its value into AdRequestInputs.
    this.scheduledExecutorProvider = DoubleCheck.provider(ScheduledExecutorFactory.create());
    Provider bannerContextSource = AppModule.appContextProvider(appModule);
    this.bannerProvider =
        DoubleCheck.provider(new BannerFactory(this.scheduledExecutorProvider, bannerContextSource));
    // Plain clock factory over the context holder. It is captured in clockRef inside the token
    // factory's argument list and reused for LoaderConfig and DeviceInfo.
    this.clockProvider = new ClockFactory(contextHolder);
    viewFactoryProvider = new ViewFactorySource(contextHolder);
    Provider workerSource = AppModule.workerProvider(appModule);
    Provider sizeSettingsSource = AppModule.sizeSettingsProvider(appModule);
    // Ad size info is built from the worker and size settings sources, the ads context and the
    // view factory, and AdTokenFactory consumes it.
    sizeProvider =
        DoubleCheck.provider(
            new AdSizeFactory(workerSource, sizeSettingsSource, this.adsContextProvider, viewFactoryProvider));
    viewHolderProvider = new ViewHolderFactory(viewProvider);
    Provider tokenExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    ListenerExecutorSource tokenExecutor = ListenerExecutorSource.instance();
    Provider tokenContextSource = AppModule.appContextProvider(appModule);
    Provider tokenSettingsSource = AppModule.tokenSettingsProvider(appModule);
    Provider optionalSettingsSource = NetworkModule.optionalSettingsProvider(networkModule);
    Provider pollSource = AppModule.pollProvider(appModule);
    Provider tokenOptionsSource = NetworkModule.tokenOptionsProvider(networkModule);
    Provider versionSource = AppModule.versionProvider(appModule);
    Metrics metricsRef = this.metrics;
    Provider<Clock> clockRef;
    // Takes twelve inputs. The token then feeds the Interstitial, Result, StateMap, LocationToken
    // and KeyList factories, each left unwrapped and given its own listener executor.
    tokenProvider =
        DoubleCheck.provider(
            new AdTokenFactory(
                tokenExecutorSource,
                (Provider) tokenExecutor,
                tokenContextSource,
                tokenSettingsSource,
                clockRef = this.clockProvider,
                this.adsContextProvider,
                optionalSettingsSource,
                sizeProvider,
                viewHolderProvider,
                pollSource,
                tokenOptionsSource,
                versionSource));
    ListenerExecutorSource interstitialExecutor = ListenerExecutorSource.instance();
    interstitialProvider = new InterstitialFactory(tokenProvider, (Provider) interstitialExecutor);
    Provider configExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    Provider configSettingsSource = AppModule.configSettingsProvider(appModule);
    Provider secondaryTagSource = AppModule.secondaryTagProvider(appModule);
    Provider configWorkerSource = AppModule.workerProvider(appModule);
    Provider<ListenerEntry<BannerListener>> interstitialRef = interstitialProvider;
    // LoaderConfig and DeviceInfo share the network executor, config settings, clock, ads context
    // and worker sources. The pair is later passed together, as config, executor and device, to
    // the Loader, StateSet, Flag and ValueList factories.
    configProvider =
        DoubleCheck.provider(
            new LoaderConfigFactory(
                configExecutorSource,
                configSettingsSource,
                secondaryTagSource,
                clockRef,
                this.adsContextProvider,
                configWorkerSource));
    Provider deviceExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    Provider deviceConfigSource = AppModule.configSettingsProvider(appModule);
    Provider deviceWorkerSource = AppModule.workerProvider(appModule);
    Provider secondaryConfigSource = AppModule.secondaryConfigProvider(appModule);
    Provider deviceSettingsSource = NetworkModule.deviceSettingsProvider(networkModule);
    // DeviceInfo additionally takes the secondary config and device settings sources.
    deviceProvider =
        DoubleCheck.provider(
            new DeviceInfoFactory(
                deviceExecutorSource,
                deviceConfigSource,
                clockRef,
                this.adsContextProvider,
                deviceWorkerSource,
                secondaryConfigSource,
                deviceSettingsSource));
    ListenerExecutorSource loaderExecutor = ListenerExecutorSource.instance();
    loaderProvider =
        DoubleCheck.provider(new LoaderFactory(configProvider, (Provider) loaderExecutor, deviceProvider));
    Provider rewardContextSource = AppModule.appContextProvider(appModule);
    Provider<Signals> signalsRef = this.signalsProvider;
    rewardProvider =
        DoubleCheck.provider(new RewardFactory(this.scheduledExecutorProvider, rewardContextSource));
    Provider eventContextSource = AppModule.appContextProvider(appModule);
    Provider<Session> sessionRef = this.sessionProvider;
    eventListenerProvider =
        DoubleCheck.provider(new EventListenerFactory(this.scheduledExecutorProvider, eventContextSource));
    Provider adRequestRef = this.adRequestProvider;
    // Ad event listener set: one network module provider plus the scheduled event listener entry.
    // HandlerFactory combines it with the ads context.
    SetFactoryBuilder adEventListeners = SetFactory.builder(1, 1);
    adEventListeners.add(NetworkModule.adEventListenerProvider(networkModule));
    adEventListeners.addCollection(eventListenerProvider);
    setProvider = adEventListeners.build();
    handlerProvider = DoubleCheck.provider(new HandlerFactory(setProvider, this.adsContextProvider));
    ListenerExecutorSource callbackExecutor = ListenerExecutorSource.instance();
    // The callback entry wraps the handler with a listener executor and joins the loader listener
    // set.
    callbackProvider = new CallbackFactory(handlerProvider, (Provider) callbackExecutor);
    ListenerExecutorSource resultExecutor = ListenerExecutorSource.instance();
    resultProvider = new ResultFactory(tokenProvider, (Provider) resultExecutor);
    ListenerExecutorSource mediaExecutor = ListenerExecutorSource.instance();
    RequestState requestStateRef = this.requestState;
    mediaProvider =
        DoubleCheck.provider(new MediaFactory(adLoaderProvider, (Provider) mediaExecutor, this.jsonProvider));
    Provider<JSONObject> jsonRef = this.jsonProvider;
    // Loader listener set of nine contributions: four from the network module, then the loader,
    // reward, callback and result entries and the media set.
    SetFactoryBuilder loaderListeners = SetFactory.builder(6, 3);
    loaderListeners.addCollection(NetworkModule.loaderListenersProvider(networkModule));
    loaderListeners.addCollection(NetworkModule.extraLoaderListenersProvider(networkModule));
    loaderListeners.add(NetworkModule.loaderListenerProvider(networkModule));
    loaderListeners.add(NetworkModule.extraLoaderListenerProvider(networkModule));
    loaderListeners.addCollection(loaderProvider);
    loaderListeners.addCollection(rewardProvider);
    loaderListeners.addCollection(callbackProvider);
    loaderListeners.addCollection(resultProvider);
    loaderListeners.add(mediaProvider);
    cacheProvider = loaderListeners.build();
    // ServiceHub depends only on the loader listener set. getAdSizeProvider returns it, and the
    // bridge and the renderer bundle also take it.
    serviceProvider = DoubleCheck.provider(new ServiceHubFactory(cacheProvider));
    Provider dataSettingsSource = AppModule.tokenSettingsProvider(appModule);
    ListenerExecutorSource dataExecutor = ListenerExecutorSource.instance();
    // The data source reads ServiceHub, so it is built after it. It feeds the Pending, FlagSet and
    // KeyMap factories, and createAdRequest reads it to pick the view provider's visibility
    // listeners.
    dataProvider =
        DoubleCheck.provider(
            new AdDataSourceFactory(
                serviceProvider, this.adsContextProvider, dataSettingsSource, (Provider) dataExecutor));
    pendingProvider = new PendingFactory(viewProvider, dataProvider);
    Provider uriExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    Provider uriSettingsSource = NetworkModule.uriSettingsProvider(networkModule);
    // The URI handler and the error view both come from the view provider and are the two
    // view-side inputs of the dispatcher below.
    uriProvider = new UriHandlerFactory(viewProvider, uriExecutorSource, uriSettingsSource);
    errorProvider = new ErrorViewFactory(viewProvider);
    Provider dispatcherExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    Provider dispatchSettingsSource = AppModule.dispatchSettingsProvider(appModule);
    Provider dispatchOptionsSource = NetworkModule.dispatchOptionsProvider(networkModule);
    // The dispatcher is used by ViewStateFactory here and again in createAdRequest, where it is
    // wrapped as one more visibility listener.
    dispatcherProvider =
        DoubleCheck.provider(
            new DispatcherFactory(
                uriProvider,
                dispatcherExecutorSource,
                dispatchSettingsSource,
                errorProvider,
                dispatchOptionsSource));
    ListenerExecutorSource viewStateExecutor = ListenerExecutorSource.instance();
    viewStateProvider = new ViewStateFactory(viewProvider, dispatcherProvider, (Provider) viewStateExecutor);
    // Banner listener set of eight contributions: four from the network module, then the banner,
    // interstitial, pending and view state entries.
    SetFactoryBuilder bannerListeners = SetFactory.builder(5, 3);
    bannerListeners.addCollection(NetworkModule.bannerListenersProvider(networkModule));
    bannerListeners.add(NetworkModule.bannerListenerProvider(networkModule));
    bannerListeners.add(NetworkModule.extraBannerListenerProvider(networkModule));
    bannerListeners.addCollection(NetworkModule.extraBannerListenersProvider(networkModule));
    bannerListeners.addCollection(this.bannerProvider);
    bannerListeners.addCollection(interstitialRef);
    bannerListeners.add(pendingProvider);
    bannerListeners.addCollection(viewStateProvider);
    setBuilderProvider = bannerListeners.build();
    Provider signalsHolderRef;
    // SignalsHolder is shared by AdPermissionFactory, AdSourceFactory, ComponentBundleFactory and
    // BridgeFactory, and getViewStateProvider returns it.
    signalsHolderProvider = signalsHolderRef = DoubleCheck.provider(new SignalsHolderFactory(setBuilderProvider));
    ListenerExecutorSource stateSetExecutor = ListenerExecutorSource.instance();
    stateSetProvider =
        DoubleCheck.provider(new StateSetFactory(configProvider, (Provider) stateSetExecutor, deviceProvider));
    Provider stateContextSource = AppModule.appContextProvider(appModule);
    stateListProvider =
        DoubleCheck.provider(new StateListFactory(this.scheduledExecutorProvider, stateContextSource));
    ListenerExecutorSource stateMapExecutor = ListenerExecutorSource.instance();
    stateMapProvider = new StateMapFactory(tokenProvider, (Provider) stateMapExecutor);
    // State listener set of seven contributions: four from the network module, then the StateSet,
    // StateList and StateMap entries. The resulting AdConfig is kept in both the field and the
    // adConfigRef local.
    SetFactoryBuilder stateListeners = SetFactory.builder(5, 2);
    stateListeners.addCollection(NetworkModule.stateListenersProvider(networkModule));
    stateListeners.addCollection(NetworkModule.extraStateListenersProvider(networkModule));
    stateListeners.add(NetworkModule.stateListenerProvider(networkModule));
    stateListeners.add(NetworkModule.extraStateListenerProvider(networkModule));
    stateListeners.addCollection(stateSetProvider);
    stateListeners.addCollection(stateListProvider);
    stateListeners.addCollection(stateMapProvider);
    stateSetBuilder = stateListeners.build();
    Provider adConfigRef;
    this.adConfigProvider = adConfigRef = DoubleCheck.provider(new AdConfigFactory(stateSetBuilder));
    Provider paramsSettingsSource = AppModule.sizeSettingsProvider(appModule);
    // Params chain: the listener built from the ads context and size settings is wrapped with an
    // executor, merged with the module's params listeners, and turned into a ParamsSet.
    componentProvider =
        DoubleCheck.provider(new ParamsListenerFactory(this.adsContextProvider, paramsSettingsSource));
    ListenerExecutorSource paramsExecutor = ListenerExecutorSource.instance();
    paramsProvider = new ParamsFactory(componentProvider, (Provider) paramsExecutor);
    SetFactoryBuilder paramsListeners = SetFactory.builder(1, 1);
    paramsListeners.addCollection(NetworkModule.paramsListenerProvider(networkModule));
    paramsListeners.add(paramsProvider);
    paramsListProvider = paramsListeners.build();
    paramsSetProvider = DoubleCheck.provider(new ParamsSetFactory(paramsListProvider));
    Provider headerContextSource = AppModule.appContextProvider(appModule);
    // Header chain: the scheduled header entry plus the module's header listeners form the set
    // behind HeaderBuilder, which both ComponentBundleFactory and BridgeFactory receive.
    headerProvider =
        DoubleCheck.provider(new HeaderFactory(this.scheduledExecutorProvider, headerContextSource));
    SetFactoryBuilder headerListeners = SetFactory.builder(1, 1);
    headerListeners.addCollection(NetworkModule.headerListenerProvider(networkModule));
    headerListeners.add(headerProvider);
    headerSetProvider = headerListeners.build();
    Provider headerBuilderRef;
    this.headerBuilderProvider = headerBuilderRef =
        DoubleCheck.provider(new HeaderBuilderFactory(headerSetProvider));
    RequestState cookieRequestState;
    // The cookie entry reuses the component's RequestState and the shared ad request provider, as
    // the request-with-context entry does. cookieRequestState is reused for PermissionListFactory.
    this.cookieProvider =
        DoubleCheck.provider(new CookieFactory(cookieRequestState = requestStateRef, adRequestRef));
    ListenerExecutorSource locationTokenExecutor = ListenerExecutorSource.instance();
    Provider<AdConfig> adConfigHandle = this.adConfigProvider;
    locationTokenProvider = new LocationTokenFactory(tokenProvider, (Provider) locationTokenExecutor);
    Provider urlExecutorSource = NetworkModule.networkExecutorProvider(networkModule);
    Provider urlConfigSource = AppModule.configSourceProvider(appModule);
    Provider urlDispatchOptionsSource = NetworkModule.dispatchOptionsProvider(networkModule);
    Provider<ServiceHub> serviceRef = serviceProvider;
    Provider<AdDataSource> dataRef = dataProvider;
    Provider<DeviceInfo> deviceRef = deviceProvider;
    // UrlBuilder combines the network executor, session, ads context, config source and dispatch
    // options. It feeds LocationFactory and TrackerFactory.
    this.urlBuilderProvider =
        DoubleCheck.provider(
            new UrlBuilderFactory(
                urlExecutorSource,
                sessionRef,
                this.adsContextProvider,
                urlConfigSource,
                urlDispatchOptionsSource));
    locationProvider = new LocationFactory(viewProvider, this.urlBuilderProvider);
    Provider locationContextSource = NetworkModule.contextProvider(networkModule);
    Provider locationConfigSource = AppModule.configSourceProvider(appModule);
    Provider locationUriSettingsSource = NetworkModule.uriSettingsProvider(networkModule);
    Provider<LoaderConfig> loaderConfigRef = configProvider;
    Provider<AdToken> tokenRef = tokenProvider;
    Provider<ListenerEntry<AdLocationListener>> cookieRef = this.cookieProvider;
    Provider<UrlBuilder> urlBuilderRef = this.urlBuilderProvider;
    Provider<ScheduledExecutorHolder> executorRef = this.scheduledExecutorProvider;
    Provider<com.google.android.gms.internal.ads.nn_2> adsContextRef = this.adsContextProvider;
    Provider<HeaderBuilder> headerBuilderHandle = this.headerBuilderProvider;
    locationListProvider =
        new LocationListFactory(
            viewProvider,
            locationContextSource,
            locationConfigSource,
            this.adsContextProvider,
            locationUriSettingsSource);
    // Location listener set of eleven contributions: seven from the network module, then the
    // cookie, location token, location and location list entries.
    SetFactoryBuilder locationListeners = SetFactory.builder(8, 3);
    locationListeners.add(NetworkModule.locationListenersProvider(networkModule));
    locationListeners.add(NetworkModule.extraLocationListenersProvider(networkModule));
    locationListeners.add(NetworkModule.moreLocationListenersProvider(networkModule));
    locationListeners.addCollection(NetworkModule.locationListenerProvider(networkModule));
    locationListeners.addCollection(NetworkModule.extraLocationListenerProvider(networkModule));
    locationListeners.addCollection(NetworkModule.moreLocationListenerProvider(networkModule));
    locationListeners.add(NetworkModule.lastLocationListenersProvider(networkModule));
    locationListeners.add(cookieRef);
    locationListeners.add(locationTokenProvider);
    locationListeners.add(locationProvider);
    locationListeners.add(locationListProvider);
    locationSetBuilder = locationListeners.build();
    locationProviderHolder = DoubleCheck.provider(new LocationHolderFactory(locationSetBuilder));
    // Permission derives from SignalsHolder, so it must follow it. The PermissionList entry pairs
    // it with the shared RequestState, and createAdRequest passes its value to AdRequests.create.
    permissionProvider = DoubleCheck.provider(new AdPermissionFactory(signalsHolderProvider));
    permissionListProvider = new PermissionListFactory(cookieRequestState, permissionProvider);
    Provider permissionContextSource = AppModule.appContextProvider(appModule);
    permissionMapProvider = DoubleCheck.provider(new PermissionMapFactory(executorRef, permissionContextSource));
    ListenerExecutorSource trackingExecutor = ListenerExecutorSource.instance();
    trackingProvider =
        DoubleCheck.provider(new TrackingFactory(adLoaderProvider, (Provider) trackingExecutor, jsonRef));
    trackerProvider = new TrackerFactory(viewProvider, urlBuilderRef);
    // Tracking set of five contributions: one from the network module, the permission list and map
    // entries, the tracking set and the tracker entry.
    SetFactoryBuilder trackingListeners = SetFactory.builder(3, 2);
    trackingListeners.addCollection(NetworkModule.trackingListenerProvider(networkModule));
    trackingListeners.add(permissionListProvider);
    trackingListeners.add(permissionMapProvider);
    trackingListeners.addCollection(trackingProvider);
    trackingListeners.add(trackerProvider);
    trackerBuilder = trackingListeners.build();
    Provider timingRef;
    timingProvider = timingRef = DoubleCheck.provider(new TimingFactory(trackerBuilder));
    // Timing callbacks come only from the network module. TimingMapFactory turns them into the map
    // that the bridge and the renderer bundle take.
    SetFactoryBuilder timingCallbacks = SetFactory.builder(0, 1);
    timingCallbacks.addCollection(NetworkModule.timingCallbackProvider(networkModule));
    timingSetProvider = timingCallbacks.build();
    timingMapProvider = DoubleCheck.provider(new TimingMapFactory(timingSetProvider));
    ListenerExecutorSource flagExecutor = ListenerExecutorSource.instance();
    Provider<DeviceInfo> flagDeviceRef;
    Provider<LoaderConfig> flagConfigRef;
    // The flag entry reuses the config and device pair. flagConfigRef and flagDeviceRef keep those
    // same two providers for ValueListFactory.
    flagProvider =
        DoubleCheck.provider(
            new FlagFactory(
                flagConfigRef = loaderConfigRef, (Provider) flagExecutor, flagDeviceRef = deviceRef));
    Provider<AdDataSource> flagDataRef;
    flagSetProvider = new FlagSetFactory(viewProvider, flagDataRef = dataRef);
    // The flag set merges the flag entry with the view-side flag set and backs FlagList.
    SetFactoryBuilder flagListeners = SetFactory.builder(1, 1);
    flagListeners.add(flagProvider);
    flagListeners.addCollection(flagSetProvider);
    flagBuilder = flagListeners.build();
    flagListProvider = DoubleCheck.provider(new FlagListFactory(flagBuilder));
    Provider keyContextSource = AppModule.appContextProvider(appModule);
    keyProvider = DoubleCheck.provider(new KeyEntryFactory(executorRef, keyContextSource));
    ListenerExecutorSource keyListExecutor = ListenerExecutorSource.instance();
    keyListProvider = new KeyListFactory(tokenRef, (Provider) keyListExecutor);
    keyMapProvider = new KeyMapFactory(viewProvider, flagDataRef);
    // Key set: a network module contribution plus the KeyEntry, KeyList and KeyMap providers.
    // KeyHolderFactory is left unwrapped and feeds ValueHolderFactory.
    SetFactoryBuilder keyListeners = SetFactory.builder(2, 2);
    keyListeners.addCollection(NetworkModule.keyListenerProvider(networkModule));
    keyListeners.add(keyProvider);
    keyListeners.add(keyListProvider);
    keyListeners.addCollection(keyMapProvider);
    keyBuilder = keyListeners.build();
    keyHolder = new KeyHolderFactory(keyBuilder);
    ListenerExecutorSource valueExecutor = ListenerExecutorSource.instance();
    valueListProvider =
        DoubleCheck.provider(new ValueListFactory(flagConfigRef, (Provider) valueExecutor, flagDeviceRef));
    SetFactoryBuilder valueListeners = SetFactory.builder(1, 0);
    valueListeners.add(valueListProvider);
    valueProvider = valueListeners.build();
    ListenerExecutorSource valueHolderExecutor = ListenerExecutorSource.instance();
    Provider valueSettingsSource = AppModule.tokenSettingsProvider(appModule);
    // ValueHolder combines the key holder, the value set, an executor and token settings. It is
    // passed to the bridge and read by createAdRequest and createRenderer.
    valueHolder =
        DoubleCheck.provider(
            new ValueHolderFactory(keyHolder, valueProvider, (Provider) valueHolderExecutor, valueSettingsSource));
    // The length chain starts from Signals and ends in LengthHolder, which also takes Timing.
    // getRequestState returns it.
    lengthProvider = DoubleCheck.provider(new LengthFactory(signalsRef));
    lengthListProvider = new LengthListFactory(lengthProvider);
    SetFactoryBuilder lengthListeners = SetFactory.builder(0, 1);
    lengthListeners.addCollection(lengthListProvider);
    lengthSetBuilder = lengthListeners.build();
    lengthMapProvider = DoubleCheck.provider(new LengthMapFactory(lengthSetBuilder));
    lengthHolder = DoubleCheck.provider(new LengthHolderFactory(timingProvider, lengthMapProvider));
    Provider<com.google.android.gms.internal.ads.nn_2> sourceContextRef;
    // sourceContextRef holds the same provider as adsContextProvider and is reused for
    // TargetHolder and TypeHolder.
    sourceProvider =
        DoubleCheck.provider(new AdSourceFactory(signalsHolderProvider, sourceContextRef = adsContextRef));
    // Source chain: the view provider plus AdSource form a single-entry set behind SourceMap.
    // SourceMap goes to the bridge and the renderer bundle, and getEventProvider returns it.
    sourceListProvider = new SourceListFactory(viewProvider, sourceProvider);
    SetFactoryBuilder sourceListeners = SetFactory.builder(1, 0);
    sourceListeners.add(sourceListProvider);
    sourceSetBuilder = sourceListeners.build();
    sourceMapProvider = DoubleCheck.provider(new SourceMapFactory(sourceSetBuilder));
    ListenerExecutorSource targetExecutor = ListenerExecutorSource.instance();
    targetProvider =
        DoubleCheck.provider(new TargetFactory(adLoaderProvider, (Provider) targetExecutor, jsonRef));
    // Target set: network module contributions plus the target set built from the loader, an
    // executor and the JSON provider.
    SetFactoryBuilder targetListeners = SetFactory.builder(0, 2);
    targetListeners.addCollection(NetworkModule.targetListenerProvider(networkModule));
    targetListeners.addCollection(targetProvider);
    targetSetBuilder = targetListeners.build();
    Provider targetContextSource = NetworkModule.contextProvider(networkModule);
    Provider targetHolderRef;
    targetHolderProvider = targetHolderRef =
        DoubleCheck.provider(new TargetHolderFactory(targetContextSource, targetSetBuilder, sourceContextRef));
    Provider typeContextSource = NetworkModule.contextProvider(networkModule);
    Provider typeConfigSource = AppModule.configSourceProvider(appModule);
    Provider typeSettingsSource = AppModule.typeSettingsProvider(appModule);
    Provider typeHolderRef;
    // TypeHolder takes the component's Metrics. TypeMap then takes the Logger2 and this holder, so
    // TypeHolder must be built first.
    typeHolderProvider = typeHolderRef =
        DoubleCheck.provider(
            new TypeHolderFactory(
                metricsRef, typeContextSource, typeConfigSource, sourceContextRef, typeSettingsSource));
    Provider typeMapContextSource = NetworkModule.contextProvider(networkModule);
    Provider typeMapRef;
    this.typeMapProvider = typeMapRef =
        DoubleCheck.provider(new TypeMapFactory(loggerRef, typeMapContextSource, typeHolderProvider));
    Provider typeListContextSource = AppModule.appContextProvider(appModule);
    typeListProvider = new TypeListFactory(viewProvider, typeListContextSource);
    // Type set: a network module contribution plus the type list entry built from the view
    // provider and the app context.
    SetFactoryBuilder typeListeners = SetFactory.builder(1, 1);
    typeListeners.addCollection(NetworkModule.typeListenerProvider(networkModule));
    typeListeners.add(typeListProvider);
    typeSetBuilder = typeListeners.build();
    Provider typeSetHolderRef;
    typeSetHolderProvider = typeSetHolderRef = DoubleCheck.provider(new TypeSetHolderFactory(typeSetBuilder));
    Provider eventQueueSource = NetworkModule.eventQueueProvider(networkModule);
    Provider renderSettingsSource = NetworkModule.renderSettingsProvider(networkModule);
    Provider bundleContextSource = AppModule.appContextProvider(appModule);
    Provider bundlePollSource = AppModule.pollProvider(appModule);
    Provider bundleWorkerSource = AppModule.workerProvider(appModule);
    Provider bundleSizeSettingsSource = AppModule.sizeSettingsProvider(appModule);
    Provider bundleSecondaryTagSource = AppModule.secondaryTagProvider(appModule);
    Provider bundleSecondaryConfigSource = AppModule.secondaryConfigProvider(appModule);
    // The locals ending in Ref point to the same providers as the matching fields.
    componentProvider2 =
        DoubleCheck.provider(
            new ComponentBundleFactory(
                adConfigRef,
                signalsHolderRef,
                eventQueueSource,
                timingRef,
                renderSettingsSource,
                bundleContextSource,
                targetHolderRef,
                adLoaderSource,
                typeMapRef,
                typeHolderRef,
                bundlePollSource,
                typeSetHolderRef,
                bundleWorkerSource,
                bundleSizeSettingsSource,
                bundleSecondaryTagSource,
                bundleSecondaryConfigSource,
                headerBuilderRef));
    Provider bridgeRenderSettingsSource = NetworkModule.renderSettingsProvider(networkModule);
    // Built last, from handles that alias the fields already assigned above.
    bridgeProvider =
        DoubleCheck.provider(
            new BridgeFactory(
                adConfigHandle,
                headerBuilderHandle,
                serviceRef,
                signalsHolderProvider,
                locationProviderHolder,
                valueHolder,
                bridgeRenderSettingsSource,
                timingMapProvider,
                timingProvider,
                sourceMapProvider,
                flagListProvider));
  }

  /**
   * Returns the AdConfig derived from the merged state listener set.
   */
  @Override
  public final AdConfig getBannerAdSize() {
    return adConfigProvider.get();
  }

  /**
   * Returns the ServiceHub derived from the loader listener set.
   */
  @Override
  public final ServiceHub getAdSizeProvider() {
    return serviceProvider.get();
  }

  /**
   * Returns the Signals derived from the request listener set.
   */
  @Override
  public final Signals getSignalsProvider() {
    return signalsProvider.get();
  }

  /**
   * Returns the SignalsHolder derived from the banner listener set.
   */
  @Override
  public final SignalsHolder getViewStateProvider() {
    return signalsHolderProvider.get();
  }

  /**
   * Returns the Timing derived from the tracking listener set.
   */
  @Override
  public final Timing getAdConfigProvider() {
    return timingProvider.get();
  }

  /**
   * Returns the SourceMap backed by the single source list entry.
   */
  @Override
  public final SourceMap getEventProvider() {
    return sourceMapProvider.get();
  }

  /**
   * Returns the LengthHolder, which combines Timing with the length map.
   */
  @Override
  public final LengthHolder getRequestState() {
    return lengthHolder.get();
  }

  /**
   * Builds a new request on every call and caches nothing. It gathers context-holder values,
   * provider results and module sources. A null clock, ads context, ad unit or listener set stops
   * it at Preconditions.checkNotNull before AdRequests.create runs.
   */
  @Override
  public final com.google.android.gms.internal.ads.lj_2 createAdRequest() {
    Clock clock = contextHolder.clock();
    Preconditions.checkNotNull(clock);
    com.google.android.gms.internal.ads.nn_2 adsContext = contextHolder.adsContext();
    Preconditions.checkNotNull(adsContext);
    Signals signals = signalsProvider.get();
    LocationHolder locationHolder = locationProviderHolder.get();
    // The request spec source is read twice: current() gives the single spec here, and
    // RequestSpecAdapter.fromSource adds its contents to the spec list below.
    RequestSpec requestSpec = NetworkModule.requestSpecSource(networkModule).current();
    // The ads context is read from the holder again for the metadata, and a third time for the
    // final argument, with each read checked separately.
    com.google.android.gms.internal.ads.nn_2 metadataContext = contextHolder.adsContext();
    Preconditions.checkNotNull(metadataContext);
    String requestId = contextHolder.requestId();
    MediationInfo mediationInfo = (MediationInfo) NetworkModule.mediationProvider(networkModule).get();
    com.google.android.gms.internal.ads.qn_2 viewFactory = contextHolder.viewFactory();
    RequestMetadata requestMetadata = new RequestMetadata(metadataContext, requestId, mediationInfo, viewFactory);
    ScheduledExecutorHolder executor = scheduledExecutorProvider.get();
    // Spec list: the adapter's entries followed by the module's request spec list provider.
    ItemListBuilder specBuilder = ItemList.builderWithExpectedSize(2);
    specBuilder.addAll(RequestSpecAdapter.fromSource(NetworkModule.requestSpecSource(networkModule)));
    specBuilder.add(NetworkModule.requestSpecListProvider(networkModule));
    RequestSpecs requestSpecs = RequestSpecsFactory.create(specBuilder.build());
    AdRequestInputs requestInputs =
        new AdRequestInputs(
            clock, adsContext, signals, locationHolder, requestSpec, requestMetadata, executor, requestSpecs);
    Context context = (Context) NetworkModule.contextProvider(networkModule).get();
    Session session = this.viewProvider.session();
    com.google.android.gms.internal.ads.wi_2 adUnit = this.viewProvider.adUnit();
    Preconditions.checkNotNull(adUnit);
    // Visibility listeners: the ones the view provider returns for the current data source,
    // followed by one entry wrapping the dispatcher.
    ItemListBuilder listenerBuilder = ItemList.builderWithExpectedSize(2);
    Set<ListenerEntry<VisibilityListener>> listeners = this.viewProvider.listenersFor(dataProvider.get());
    Preconditions.checkNotNull(listeners);
    listenerBuilder.addAll(listeners);
    listenerBuilder.add(DispatcherListeners.of(dispatcherProvider.get()));
    ItemList listenerList = listenerBuilder.build();
    VisibilityListenerSet visibilityListeners = new VisibilityListenerSet(listenerList);
    ValueHolder values = valueHolder.get();
    EventQueue eventQueue = (EventQueue) NetworkModule.eventQueueProvider(networkModule).get();
    AdPermission permission = permissionProvider.get();
    com.google.android.gms.internal.ads.nn_2 requestContext = contextHolder.adsContext();
    Preconditions.checkNotNull(requestContext);
    // The request client comes from the app module, cast from the raw provider result.
    return AdRequests.create(
        requestInputs,
        context,
        session,
        adUnit,
        visibilityListeners,
        values,
        eventQueue,
        permission,
        requestContext,
        (RequestClient) AppModule.clientProvider(appModule).get());
  }

  /**
   * Returns the ComponentBundle built from seventeen inputs.
   */
  @Override
  public final ComponentBundle getLoaderProvider() {
    return componentProvider2.get();
  }

  @Override
  public final com.google.android.gms.internal.ads.ol getBridgeProvider() {
    return bridgeProvider.get();
  }

  /**
   * Builds a new RendererBundle on every call from the current values of the same eleven sources,
   * in the same order, that BridgeFactory receives as providers.
   */
  @Override
  public final RendererBundle createRenderer() {
    return new RendererBundle(
        adConfigProvider.get(),
        headerBuilderProvider.get(),
        serviceProvider.get(),
        signalsHolderProvider.get(),
        locationProviderHolder.get(),
        valueHolder.get(),
        (RenderSettings) NetworkModule.renderSettingsProvider(networkModule).get(),
        timingMapProvider.get(),
        timingProvider.get(),
        sourceMapProvider.get(),
        flagListProvider.get());
  }
}
