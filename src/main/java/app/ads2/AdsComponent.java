/*
 * Wires the ad pipeline's object graph by hand. The constructor turns four caller-supplied modules
 * into a network of Provider factories, and creates each factory only after the providers it
 * receives. Per-event listener registrations are grouped into sets, and each set feeds one emitter
 * for its event kind, such as load, click, impression, visibility, video, reward, close or
 * dismiss. The override methods call get on those providers to hand out single emitters, ten-value
 * emitter bundles, a session handler, an adapter bridge, or a newly assembled ad service. All
 * fields are final and set once in the constructor, so the methods only read them.
 */
package app.ads2;

import android.content.Context;
import android.view.View;

import client.VideoListener;

import com.google.android.gms.internal.ads.ii_2;
import com.google.android.gms.internal.ads.nn_2;
import com.google.android.gms.internal.ads.qn_2;
import com.google.android.gms.internal.ads.si_2;
import com.google.android.gms.internal.ads.vi;
import com.google.android.gms.internal.ads.vl_2;
import com.google.android.gms.internal.ads.wi_2;

import java.util.Set;

import media.PlaybackController;

import org.json.JSONObject;

import signals.SignalCollector;

public final class AdsComponent extends ComponentContract {
   public final AppModule appModule;
   public final AdServiceComponent adServiceComponent;
   public final ListenerModule listenerModule;
   public final ViewState viewState;
   public final ContextHolder contextHolder;
   public final ViewModule viewModule;
   public final Logger2Impl loggerModule;
   public final CacheModule cacheModule;
   public final Provider<nn_2> adConfigProvider;
   /**
    * Declared without a type argument. It is passed to the module load and module visibility
    * registration factories.
    */
   public final Provider appContextProvider;
   public final Provider<Registration<LoadListener>> moduleLoadRegistrationProvider;
   public final Provider<WorkerPool> workerPoolProvider;
   public final Provider<JSONObject> jsonProvider;
   public final Provider<SessionLog> sessionLogProvider;
   public final Provider<ii_2> logSinkProvider;
   public final Provider<LogUploader> logUploaderProvider;
   public final Provider<LogManager> logManagerProvider;
   public final Provider<Set<Registration<LoadListener>>> logLoadListenersProvider;
   public final Provider<ViewController> viewControllerProvider;
   public final Provider<ViewTracker> viewTrackerProvider;
   public final Provider<Registration<LoadListener>> viewLoadRegistrationProvider;
   /**
    * Set providers such as this one merge the single registrations and registration sets for one
    * listener type into the set that the matching emitter receives.
    */
   public final Provider<Set<Registration<LoadListener>>> loadListenersProvider;
   public final Provider<LoadEmitter> loadEmitterProvider;
   public final Provider<EventRecorder> eventRecorderProvider;
   public final Provider<Registration<ImpressionListener>> recorderImpressionRegistrationProvider;
   public final Provider<EventSource> eventSourceProvider;
   public final Provider<qn_2> requestConfigProvider;
   public final Provider<RequestTracker> requestTrackerProvider;
   public final Provider<View> adViewProvider;
   public final Provider<AdController> adControllerProvider;
   public final Provider<Registration<ImpressionListener>> controllerImpressionRegistrationProvider;
   public final Provider<UrlPinger> urlPingerProvider;
   public final Provider<TrackingPinger> trackingPingerProvider;
   public final Provider<Registration<ClickListener>> pingerClickRegistrationProvider;
   public final Provider<Registration<ClickListener>> recorderClickRegistrationProvider;
   public final Provider<Registration<DisplayListener>> recorderDisplayRegistrationProvider;
   public final Provider<Set<Registration<DisplayListener>>> displayListenersProvider;
   public final Provider<si_2> displayEmitterProvider;
   public final Provider<Registration<ClickListener>> displayClickRegistrationProvider;
   public final Provider<Registration<ClickListener>> controllerClickRegistrationProvider;
   public final Provider<Set<Registration<ClickListener>>> logClickListenersProvider;
   public final Provider<Set<Registration<ClickListener>>> clickListenersProvider;
   public final Provider<ClickEmitter> clickEmitterProvider;
   public final Provider<ClickMonitor> clickMonitorProvider;
   public final Provider<Set<Registration<ImpressionListener>>> monitorImpressionListenersProvider;
   public final Provider<BrowserSession> browserSessionProvider;
   public final Provider<View> containerViewProvider;
   public final Provider<OverlayController> overlayControllerProvider;
   public final Provider<Registration<ImpressionListener>> overlayImpressionRegistrationProvider;
   public final Provider<Set<Registration<ImpressionListener>>> impressionListenersProvider;
   public final Provider<ImpressionEmitter> impressionEmitterProvider;
   public final Provider<Registration<AdEventListener>> pingerAdEventRegistrationProvider;
   public final Provider<Registration<AdEventListener>> recorderAdEventRegistrationProvider;
   public final Provider<Registration<AdEventListener>> controllerAdEventRegistrationProvider;
   public final Provider<Set<Registration<AdEventListener>>> adEventListenersProvider;
   public final Provider<AdEventEmitter> adEventEmitterProvider;
   public final Provider<AppEventListener> appEventListenerProvider;
   public final Provider<Registration<AppEventListener>> appEventRegistrationProvider;
   public final Provider<Set<Registration<AppEventListener>>> appEventListenersProvider;
   public final Provider<AppEventEmitter> appEventEmitterProvider;
   public final Provider<Registration<LifecycleListener>> recorderLifecycleRegistrationProvider;
   public final Provider<Set<Registration<LifecycleListener>>> lifecycleListenersProvider;
   public final Provider<LifecycleEmitter> lifecycleEmitterProvider;
   public final Provider<Registration<VisibilityListener>> moduleVisibilityRegistrationProvider;
   public final Provider<Registration<VisibilityListener>> controllerVisibilityRegistrationProvider;
   public final Provider<VisibilityTracker> visibilityTrackerProvider;
   public final Provider<Registration<VisibilityListener>> trackerVisibilityRegistrationProvider;
   public final Provider<Registration<VisibilityListener>> viewVisibilityRegistrationProvider;
   public final Provider<Set<Registration<VisibilityListener>>> visibilityListenersProvider;
   public final Provider<VisibilityEmitter> visibilityEmitterProvider;
   public final Provider<ImpressionTracker> impressionTrackerProvider;
   public final Provider<Registration<VideoListener>> moduleVideoRegistrationProvider;
   public final Provider<Registration<VideoListener>> recorderVideoRegistrationProvider;
   public final Provider<Set<Registration<VideoListener>>> logVideoListenersProvider;
   public final Provider<Registration<VideoListener>> trackerVideoRegistrationProvider;
   public final Provider<Set<Registration<VideoListener>>> videoListenersProvider;
   public final Provider<VideoEmitter> videoEmitterProvider;
   public final Provider<Set<Registration<PlaybackController.Listener>>> playbackListenersProvider;
   public final Provider<PlaybackEmitter> playbackEmitterProvider;
   public final Provider<Registration<RewardListener>> pingerRewardRegistrationProvider;
   public final Provider<Set<Registration<RewardListener>>> monitorRewardListenersProvider;
   public final Provider<Set<Registration<RewardListener>>> rewardListenersProvider;
   public final Provider<RewardEmitter> rewardEmitterProvider;
   public final Provider<Registration<CloseListener>> recorderCloseRegistrationProvider;
   public final Provider<Registration<CloseListener>> controllerCloseRegistrationProvider;
   public final Provider<Set<Registration<CloseListener>>> monitorCloseListenersProvider;
   public final Provider<Set<Registration<CloseListener>>> closeListenersProvider;
   public final Provider<CloseEmitter> closeEmitterProvider;
   public final Provider<Registration<DismissListener>> pingerDismissRegistrationProvider;
   public final Provider<Set<Registration<DismissListener>>> dismissListenersProvider;
   public final Provider<DismissEmitter> dismissEmitterProvider;
   public final Provider<AdapterListener> adapterListenerProvider;
   public final Provider<Set<Registration<AdapterListener>>> adapterListenerRegistrationsProvider;
   public final Provider<Set<Registration<AdapterListener>>> adapterListenersProvider;
   public final Provider<AdapterEmitter> adapterEmitterProvider;
   public final Provider<AdapterEventBridge> adapterEventBridgeProvider;
   public final Provider<Set<Registration<DeviceListener>>> logDeviceListenersProvider;
   public final Provider<Set<Registration<DeviceListener>>> deviceListenersProvider;
   public final Provider<DeviceEmitter> deviceEmitterProvider;
   public final Provider<CacheStore> cacheStoreProvider;
   public final Provider<SignalCollector> signalCollectorProvider;
   public final Provider<Registration<MetadataListener>> metadataRegistrationProvider;
   public final Provider<Set<Registration<MetadataListener>>> metadataListenersProvider;
   public final Provider<MetadataEmitter> metadataEmitterProvider;
   public final Provider<AdSessionHandler> sessionHandlerProvider;

   /**
    * The order of assignments follows the dependency graph: every factory is handed only providers
    * assigned above it, so moving a line means checking what it consumes.
    */
   public AdsComponent(final AppModule appModule, final AdServiceComponent adServiceComponent, final ContextHolder contextHolder, final ViewModule viewModule, final AdsDependencies dependencies) {
      this.appModule = appModule;
      this.adServiceComponent = adServiceComponent;
      // ListenerModule, ViewState, Logger2Impl and CacheModule are created new for each component,
      // while the other four modules come from the caller.
      this.listenerModule = new ListenerModule();
      this.viewState = new ViewState();
      this.contextHolder = contextHolder;
      this.viewModule = viewModule;
      this.loggerModule = new Logger2Impl();
      this.cacheModule = new CacheModule();
      // This field, like several view, registration and monitor providers below, is assigned a
      // factory directly instead of going through Providers.provider as most others do.
      adConfigProvider = new AdConfigFactory(contextHolder);
      appContextProvider = Providers.provider(new AppContextFactory(AdServiceComponent.getPackageContext(adServiceComponent), adConfigProvider, AppModule.getApplicationContext(appModule)));
      moduleLoadRegistrationProvider = Providers.provider(new ModuleLoadRegistrationFactory(listenerModule, appContextProvider));
      workerPoolProvider = Providers.provider(new WorkerPoolFactory(AppModule.getExecutor(appModule)));
      jsonProvider = Providers.provider(new JsonConfigFactory(adConfigProvider));
      // The session log combines ad config, the app clock, the JSON config and a TimeSourceFactory
      // source. The log sink, uploader and manager are layered on it, and the log manager then
      // feeds the load, click, video and device listener sets and the session handler.
      sessionLogProvider = Providers.provider(new SessionLogFactory(adConfigProvider, AppModule.getClock(appModule), jsonProvider, TimeSourceFactory.create()));
      logSinkProvider = Providers.provider(new LogSinkFactory(AdServiceComponent.getContext(adServiceComponent), sessionLogProvider));
      logUploaderProvider = Providers.provider(new LogUploaderFactory(sessionLogProvider, workerPoolProvider, CallbackFactory.create()));
      logManagerProvider = Providers.provider(new LogManagerFactory(workerPoolProvider, logSinkProvider, AppModule.getScheduler(appModule), logUploaderProvider, AppModule.getEventBus(appModule)));
      logLoadListenersProvider = Providers.provider(new LogLoadListenersFactory(logManagerProvider, ExtrasFactory.create(), jsonProvider));
      // View controller, view tracker and view load registration chain from viewModule through
      // viewState, giving the load set a view-driven contributor.
      viewControllerProvider = new ViewControllerFactory(viewModule);
      viewTrackerProvider = new ViewTrackerFactory(viewControllerProvider);
      viewLoadRegistrationProvider = new ViewLoadRegistrationFactory(viewState, viewTrackerProvider);
      // In every set built here, the first builder argument equals the number of addCollection
      // calls and the second the number of addProvider calls, here 2 and 3. The component's own
      // single-registration providers go through addCollection and its set providers through
      // addProvider. Keep the numbers in step when contributors change.
      SetFactoryBuilder loadSet = SetFactory.builder(2, 3);
      loadSet.addProvider(AdServiceComponent.getSignalSet(adServiceComponent));
      loadSet.addProvider(AdServiceComponent.getInitializerSet(adServiceComponent));
      loadSet.addCollection(moduleLoadRegistrationProvider);
      loadSet.addProvider(logLoadListenersProvider);
      loadSet.addCollection(viewLoadRegistrationProvider);
      loadListenersProvider = loadSet.build();
      // Load events reach five contributors: the signal and initializer sets from
      // adServiceComponent, the module and view registrations, and the log manager's set.
      loadEmitterProvider = Providers.provider(new LoadEmitterFactory(loadListenersProvider));
      // This one recorder backs the recorder registrations for impression, click, display, ad
      // event, lifecycle, video and close, each built with the app scheduler, and buildAdService
      // passes it into the request state.
      eventRecorderProvider = Providers.provider(WebSettingsFactory.create());
      recorderImpressionRegistrationProvider = Providers.provider(new RecorderImpressionRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      eventSourceProvider = new EventSourceFactory(contextHolder);
      requestConfigProvider = new RequestConfigFactory(contextHolder);
      requestTrackerProvider = Providers.provider(new RequestTrackerFactory(AppModule.getLogger(appModule), AppModule.getStorage(appModule), adConfigProvider, requestConfigProvider));
      adViewProvider = new AdViewFactory(viewModule);
      // The ad controller takes twelve inputs, including the request tracker and ad view built
      // just above. The controller registrations below subscribe it to impression, click, ad
      // event, visibility and close events.
      adControllerProvider = Providers.provider(new AdControllerFactory(AdServiceComponent.getContext(adServiceComponent), ExtrasFactory.create(), AppModule.getScheduler(appModule), AppModule.getTimer(appModule), eventSourceProvider, adConfigProvider, AdServiceComponent.getAdLoaderFactory(adServiceComponent), requestTrackerProvider, adViewProvider, AppModule.getHandler(appModule), AdServiceComponent.getFactoryE(adServiceComponent), AppModule.getRequestQueue(appModule)));
      controllerImpressionRegistrationProvider = new ControllerImpressionRegistrationFactory(adControllerProvider, ExtrasFactory.create());
      // Both pingers take context, network, event source, ad config and logger. The URL pinger
      // also takes the config store, and the tracking pinger takes the settings store and signal
      // pool. The pair is passed together into the click, ad event, reward and dismiss
      // registrations.
      urlPingerProvider = Providers.provider(new UrlPingerFactory(AdServiceComponent.getContext(adServiceComponent), AppModule.getNetwork(appModule), AppModule.getConfigStore(appModule), eventSourceProvider, adConfigProvider, AppModule.getLogger(appModule)));
      trackingPingerProvider = Providers.provider(new TrackingPingerFactory(AdServiceComponent.getContext(adServiceComponent), AppModule.getNetwork(appModule), eventSourceProvider, adConfigProvider, AppModule.getLogger(appModule), AppModule.getSettingsStore(appModule), AdServiceComponent.getSignalPoolRef(adServiceComponent)));
      pingerClickRegistrationProvider = Providers.provider(new PingerClickRegistrationFactory(urlPingerProvider, ExtrasFactory.create(), trackingPingerProvider));
      recorderClickRegistrationProvider = Providers.provider(new RecorderClickRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      recorderDisplayRegistrationProvider = Providers.provider(new RecorderDisplayRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      // The display set takes one collection, the recorder registration, and one set from
      // adServiceComponent. Its emitter also reads ad config and is then registered as a click
      // listener in the next line but one.
      SetFactoryBuilder displaySet = SetFactory.builder(1, 1);
      displaySet.addProvider(AdServiceComponent.getViewSet(adServiceComponent));
      displaySet.addCollection(recorderDisplayRegistrationProvider);
      displayListenersProvider = displaySet.build();
      displayEmitterProvider = Providers.provider(new DisplayEmitterFactory(displayListenersProvider, adConfigProvider));
      displayClickRegistrationProvider = new DisplayClickRegistrationFactory(displayEmitterProvider, ExtrasFactory.create());
      controllerClickRegistrationProvider = new ControllerClickRegistrationFactory(adControllerProvider, ExtrasFactory.create());
      logClickListenersProvider = Providers.provider(new LogClickListenersFactory(logManagerProvider, ExtrasFactory.create(), jsonProvider));
      // The click set merges nine contributors, counted 6 and 3. Two collections and two sets come
      // from adServiceComponent, four collections are built here (pinger, recorder, display,
      // controller), and the last set comes from the log manager.
      SetFactoryBuilder clickSet = SetFactory.builder(6, 3);
      clickSet.addCollection(AdServiceComponent.getGatewayRef(adServiceComponent));
      clickSet.addCollection(AdServiceComponent.getObserverRefC(adServiceComponent));
      clickSet.addProvider(AdServiceComponent.getDispatcherSet(adServiceComponent));
      clickSet.addProvider(AdServiceComponent.getGatewaySet(adServiceComponent));
      clickSet.addCollection(pingerClickRegistrationProvider);
      clickSet.addCollection(recorderClickRegistrationProvider);
      clickSet.addCollection(displayClickRegistrationProvider);
      clickSet.addCollection(controllerClickRegistrationProvider);
      clickSet.addProvider(logClickListenersProvider);
      clickListenersProvider = clickSet.build();
      clickEmitterProvider = Providers.provider(new ClickEmitterFactory(clickListenersProvider));
      // The click monitor is built from the click emitter, ad config, timer and extras. Through
      // viewModule it is then added to the impression, reward and close sets, and buildAdService
      // also passes it to viewModule to obtain interaction listeners.
      clickMonitorProvider = Providers.provider(new ClickMonitorFactory(clickEmitterProvider, adConfigProvider, AppModule.getTimer(appModule), ExtrasFactory.create()));
      monitorImpressionListenersProvider = new MonitorImpressionListenersFactory(viewModule, clickMonitorProvider);
      browserSessionProvider = new BrowserSessionFactory(viewModule, AdServiceComponent.getContext(adServiceComponent), AdServiceComponent.getClientConfig(adServiceComponent));
      containerViewProvider = new ContainerViewFactory(viewModule);
      // The overlay controller uses the browser session and container view from viewModule, plus
      // context, the ID generator and screen info. It joins the impression set below and the
      // interaction set in buildAdService.
      overlayControllerProvider = Providers.provider(new OverlayControllerFactory(browserSessionProvider, AdServiceComponent.getContext(adServiceComponent), AppModule.getIdGenerator(appModule), containerViewProvider, ScreenInfoFactory.create()));
      overlayImpressionRegistrationProvider = new OverlayImpressionRegistrationFactory(viewModule, overlayControllerProvider, ExtrasFactory.create());
      // The impression set takes five collections (two from adServiceComponent, plus the recorder,
      // controller and overlay registrations) and three sets (two from adServiceComponent and the
      // click monitor's).
      SetFactoryBuilder impressionSet = SetFactory.builder(5, 3);
      impressionSet.addCollection(AdServiceComponent.getLoaderSet(adServiceComponent));
      impressionSet.addProvider(AdServiceComponent.getLoaderSetC(adServiceComponent));
      impressionSet.addProvider(AdServiceComponent.getLoaderSetB(adServiceComponent));
      impressionSet.addCollection(AdServiceComponent.getLoaderRef(adServiceComponent));
      impressionSet.addCollection(recorderImpressionRegistrationProvider);
      impressionSet.addCollection(controllerImpressionRegistrationProvider);
      impressionSet.addProvider(monitorImpressionListenersProvider);
      impressionSet.addCollection(overlayImpressionRegistrationProvider);
      impressionListenersProvider = impressionSet.build();
      impressionEmitterProvider = Providers.provider(new ImpressionEmitterFactory(impressionListenersProvider));
      pingerAdEventRegistrationProvider = Providers.provider(new PingerAdEventRegistrationFactory(urlPingerProvider, ExtrasFactory.create(), trackingPingerProvider));
      recorderAdEventRegistrationProvider = Providers.provider(new RecorderAdEventRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      controllerAdEventRegistrationProvider = new ControllerAdEventRegistrationFactory(adControllerProvider, ExtrasFactory.create());
      // The ad event set takes five collections (two from adServiceComponent, plus pinger,
      // recorder and controller) and two sets from adServiceComponent.
      SetFactoryBuilder adEventSet = SetFactory.builder(5, 2);
      adEventSet.addCollection(AdServiceComponent.getObserverRef(adServiceComponent));
      adEventSet.addCollection(AdServiceComponent.getObserverRefB(adServiceComponent));
      adEventSet.addProvider(AdServiceComponent.getObserverSet(adServiceComponent));
      adEventSet.addProvider(AdServiceComponent.getValueSetB(adServiceComponent));
      adEventSet.addCollection(pingerAdEventRegistrationProvider);
      adEventSet.addCollection(recorderAdEventRegistrationProvider);
      adEventSet.addCollection(controllerAdEventRegistrationProvider);
      adEventListenersProvider = adEventSet.build();
      adEventEmitterProvider = Providers.provider(new AdEventEmitterFactory(adEventListenersProvider));
      // The app event listener is built from ad config and app storage. Its single registration
      // joins adServiceComponent's cookie set B, counted 1 and 1.
      appEventListenerProvider = Providers.provider(new AppEventListenerFactory(adConfigProvider, AppModule.getStorage(appModule)));
      appEventRegistrationProvider = new AppEventRegistrationFactory(appEventListenerProvider, ExtrasFactory.create());
      SetFactoryBuilder appEventSet = SetFactory.builder(1, 1);
      appEventSet.addProvider(AdServiceComponent.getCookieSetB(adServiceComponent));
      appEventSet.addCollection(appEventRegistrationProvider);
      appEventListenersProvider = appEventSet.build();
      appEventEmitterProvider = Providers.provider(new AppEventEmitterFactory(appEventListenersProvider));
      recorderLifecycleRegistrationProvider = Providers.provider(new RecorderLifecycleRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      // Lifecycle listeners are adServiceComponent's cookie set plus the recorder registration,
      // counted 1 and 1.
      SetFactoryBuilder lifecycleSet = SetFactory.builder(1, 1);
      lifecycleSet.addProvider(AdServiceComponent.getCookieSet(adServiceComponent));
      lifecycleSet.addCollection(recorderLifecycleRegistrationProvider);
      lifecycleListenersProvider = lifecycleSet.build();
      lifecycleEmitterProvider = Providers.provider(new LifecycleEmitterFactory(lifecycleListenersProvider));
      moduleVisibilityRegistrationProvider = Providers.provider(new ModuleVisibilityRegistrationFactory(listenerModule, appContextProvider));
      controllerVisibilityRegistrationProvider = new ControllerVisibilityRegistrationFactory(adControllerProvider, ExtrasFactory.create());
      // The visibility tracker reads context, the view controller, ad config, the clock and screen
      // info. viewModule registers it in both the visibility and video sets.
      visibilityTrackerProvider = Providers.provider(new VisibilityTrackerFactory(AdServiceComponent.getContext(adServiceComponent), viewControllerProvider, adConfigProvider, AppModule.getClock(appModule), ScreenInfoFactory.create()));
      trackerVisibilityRegistrationProvider = new TrackerVisibilityRegistrationFactory(viewModule, visibilityTrackerProvider);
      viewVisibilityRegistrationProvider = new ViewVisibilityRegistrationFactory(viewModule, AdServiceComponent.getPackageContext(adServiceComponent), AppModule.getClock(appModule), adConfigProvider, AdServiceComponent.getClientConfig(adServiceComponent));
      // The visibility set takes eight collections (four from adServiceComponent, plus module,
      // controller, tracker and view registrations) and three sets from adServiceComponent.
      SetFactoryBuilder visibilitySet = SetFactory.builder(8, 3);
      visibilitySet.addCollection(AdServiceComponent.getValueProvider(adServiceComponent));
      visibilitySet.addCollection(AdServiceComponent.getValueProviderB(adServiceComponent));
      visibilitySet.addCollection(AdServiceComponent.getValueProviderC(adServiceComponent));
      visibilitySet.addProvider(AdServiceComponent.getListenerSet(adServiceComponent));
      visibilitySet.addProvider(AdServiceComponent.getValueSetC(adServiceComponent));
      visibilitySet.addProvider(AdServiceComponent.getValueSetD(adServiceComponent));
      visibilitySet.addCollection(AdServiceComponent.getValueProviderD(adServiceComponent));
      visibilitySet.addCollection(moduleVisibilityRegistrationProvider);
      visibilitySet.addCollection(controllerVisibilityRegistrationProvider);
      visibilitySet.addCollection(trackerVisibilityRegistrationProvider);
      visibilitySet.addCollection(viewVisibilityRegistrationProvider);
      visibilityListenersProvider = visibilitySet.build();
      visibilityEmitterProvider = Providers.provider(new VisibilityEmitterFactory(visibilityListenersProvider));
      // The impression tracker wraps the impression emitter. Through listenerModule it becomes a
      // video listener, and buildAdService passes it to the ad service.
      impressionTrackerProvider = Providers.provider(new ImpressionTrackerFactory(impressionEmitterProvider));
      moduleVideoRegistrationProvider = new ModuleVideoRegistrationFactory(listenerModule, impressionTrackerProvider);
      recorderVideoRegistrationProvider = Providers.provider(new RecorderVideoRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      logVideoListenersProvider = Providers.provider(new LogVideoListenersFactory(logManagerProvider, ExtrasFactory.create(), jsonProvider));
      trackerVideoRegistrationProvider = new TrackerVideoRegistrationFactory(viewModule, visibilityTrackerProvider);
      // The video set takes three collections (module, recorder, tracker) and two sets
      // (adServiceComponent's format set and the log manager's).
      SetFactoryBuilder videoSet = SetFactory.builder(3, 2);
      videoSet.addProvider(AdServiceComponent.getFormatSet(adServiceComponent));
      videoSet.addCollection(moduleVideoRegistrationProvider);
      videoSet.addCollection(recorderVideoRegistrationProvider);
      videoSet.addProvider(logVideoListenersProvider);
      videoSet.addCollection(trackerVideoRegistrationProvider);
      videoListenersProvider = videoSet.build();
      videoEmitterProvider = Providers.provider(new VideoEmitterFactory(videoListenersProvider));
      // Playback listeners come only from adServiceComponent's experiment set B, counted 0 and 1.
      SetFactoryBuilder playbackSet = SetFactory.builder(0, 1);
      playbackSet.addProvider(AdServiceComponent.getExperimentSetB(adServiceComponent));
      playbackListenersProvider = playbackSet.build();
      playbackEmitterProvider = Providers.provider(new PlaybackEmitterFactory(playbackListenersProvider));
      pingerRewardRegistrationProvider = Providers.provider(new PingerRewardRegistrationFactory(urlPingerProvider, ExtrasFactory.create(), trackingPingerProvider));
      monitorRewardListenersProvider = new MonitorRewardListenersFactory(viewModule, clickMonitorProvider);
      // The reward set is the pinger registration plus the click monitor's set, counted 1 and 1.
      SetFactoryBuilder rewardSet = SetFactory.builder(1, 1);
      rewardSet.addCollection(pingerRewardRegistrationProvider);
      rewardSet.addProvider(monitorRewardListenersProvider);
      rewardListenersProvider = rewardSet.build();
      rewardEmitterProvider = Providers.provider(new RewardEmitterFactory(rewardListenersProvider));
      recorderCloseRegistrationProvider = Providers.provider(new RecorderCloseRegistrationFactory(eventRecorderProvider, AppModule.getScheduler(appModule)));
      controllerCloseRegistrationProvider = new ControllerCloseRegistrationFactory(adControllerProvider, ExtrasFactory.create());
      monitorCloseListenersProvider = new MonitorCloseListenersFactory(viewModule, clickMonitorProvider);
      // The close set takes the recorder and controller registrations plus two sets,
      // adServiceComponent's format registry and the click monitor's.
      SetFactoryBuilder closeSet = SetFactory.builder(2, 2);
      closeSet.addProvider(AdServiceComponent.getFormatRegistry(adServiceComponent));
      closeSet.addCollection(recorderCloseRegistrationProvider);
      closeSet.addCollection(controllerCloseRegistrationProvider);
      closeSet.addProvider(monitorCloseListenersProvider);
      closeListenersProvider = closeSet.build();
      // The close emitter is a bare factory. The dismiss emitter below is built from it together
      // with the dismiss set, extras and the timer.
      closeEmitterProvider = new CloseEmitterFactory(closeListenersProvider);
      pingerDismissRegistrationProvider = Providers.provider(new PingerDismissRegistrationFactory(urlPingerProvider, ExtrasFactory.create(), trackingPingerProvider));
      // The dismiss set has a single contributor, the pinger registration, counted 1 and 0.
      SetFactoryBuilder dismissSet = SetFactory.builder(1, 0);
      dismissSet.addCollection(pingerDismissRegistrationProvider);
      dismissListenersProvider = dismissSet.build();
      dismissEmitterProvider = Providers.provider(new DismissEmitterFactory(closeEmitterProvider, dismissListenersProvider, ExtrasFactory.create(), AppModule.getTimer(appModule)));
      // The adapter listener wraps the load emitter, and the adapter set holds only its
      // registrations. The adapter event bridge then joins that adapter emitter with the video
      // emitter.
      adapterListenerProvider = Providers.provider(new AdapterListenerFactory(loadEmitterProvider));
      adapterListenerRegistrationsProvider = new AdapterListenerRegistrationsFactory(adapterListenerProvider);
      SetFactoryBuilder adapterSet = SetFactory.builder(0, 1);
      adapterSet.addProvider(adapterListenerRegistrationsProvider);
      adapterListenersProvider = adapterSet.build();
      adapterEmitterProvider = Providers.provider(new AdapterEmitterFactory(adapterListenersProvider));
      adapterEventBridgeProvider = Providers.provider(new AdapterEventBridgeFactory(videoEmitterProvider, adapterEmitterProvider));
      logDeviceListenersProvider = Providers.provider(new LogDeviceListenersFactory(logManagerProvider, ExtrasFactory.create(), jsonProvider));
      // Device listeners are adServiceComponent's ID set plus the log manager's set. The device
      // emitter also reads package context and ad config.
      SetFactoryBuilder deviceSet = SetFactory.builder(0, 2);
      deviceSet.addProvider(AdServiceComponent.getIdSet(adServiceComponent));
      deviceSet.addProvider(logDeviceListenersProvider);
      deviceListenersProvider = deviceSet.build();
      deviceEmitterProvider = Providers.provider(new DeviceEmitterFactory(AdServiceComponent.getPackageContext(adServiceComponent), deviceListenersProvider, adConfigProvider));
      // The cache store uses cacheModule, package context, the clock, ad config and the key store.
      // The signal collector reads it together with loggerModule, and both go to the session
      // handler.
      cacheStoreProvider = Providers.provider(new CacheStoreFactory(cacheModule, AdServiceComponent.getPackageContext(adServiceComponent), AppModule.getClock(appModule), adConfigProvider, AppModule.getKeyStore(appModule)));
      signalCollectorProvider = Providers.provider(new SignalCollectorFactory(loggerModule, AdServiceComponent.getPackageContext(adServiceComponent), cacheStoreProvider));
      metadataRegistrationProvider = new MetadataRegistrationFactory(viewModule, AppModule.getScheduler(appModule));
      SetFactoryBuilder metadataSet = SetFactory.builder(1, 1);
      metadataSet.addProvider(AdServiceComponent.getExperimentSet(adServiceComponent));
      metadataSet.addCollection(metadataRegistrationProvider);
      metadataListenersProvider = metadataSet.build();
      metadataEmitterProvider = Providers.provider(new MetadataEmitterFactory(metadataListenersProvider));
      // The session handler gathers seventeen inputs: the ad event, impression, video, device,
      // metadata and lifecycle emitters, the log manager, signal collector and cache store, and
      // stores, scheduler, handler, logger and storage from the two modules.
      sessionHandlerProvider = Providers.provider(new AdSessionHandlerFactory(adEventEmitterProvider, impressionEmitterProvider, AdServiceComponent.getConsentStore(adServiceComponent), videoEmitterProvider, AdServiceComponent.getCertStore(adServiceComponent), AppModule.getScheduler(appModule), deviceEmitterProvider, logManagerProvider, signalCollectorProvider, cacheStoreProvider, AppModule.getHandler(appModule), metadataEmitterProvider, AppModule.getLogger(appModule), AppModule.getStorage(appModule), AppModule.getConfigStore(appModule), AppModule.getSettingsStore(appModule), lifecycleEmitterProvider));
   }

   @Override
   public final AdEventEmitter getAdEventEmitter() {
      return adEventEmitterProvider.get();
   }

   @Override
   public final ClickEmitter getClickEmitter() {
      return clickEmitterProvider.get();
   }

   @Override
   public final LoadEmitter getLoadEmitter() {
      return loadEmitterProvider.get();
   }

   @Override
   public final AppEventEmitter getAppEventEmitter() {
      return appEventEmitterProvider.get();
   }

   @Override
   public final EmitterBundle createEmitterBundle() {
      // Passes ten values in a fixed order: the ad event, lifecycle, click, impression and
      // visibility emitters, then the certificate store cast from adServiceComponent's provider,
      // then the video, playback, reward and dismiss emitters.
      return new EmitterBundle(this.adEventEmitterProvider.get(), this.lifecycleEmitterProvider.get(), this.clickEmitterProvider.get(), this.impressionEmitterProvider.get(), this.visibilityEmitterProvider.get(), (CertificateStore)AdServiceComponent.getCertStore(this.adServiceComponent).get(), this.videoEmitterProvider.get(), this.playbackEmitterProvider.get(), this.rewardEmitterProvider.get(), this.dismissEmitterProvider.get());
   }

   @Override
   public final vl_2 createEventBundle() {
      // Same ten arguments in the same order as createEmitterBundle, so a change to one argument
      // list needs the same change here.
      return new vl_2(this.adEventEmitterProvider.get(), this.lifecycleEmitterProvider.get(), this.clickEmitterProvider.get(), this.impressionEmitterProvider.get(), this.visibilityEmitterProvider.get(), (CertificateStore)AdServiceComponent.getCertStore(this.adServiceComponent).get(), this.videoEmitterProvider.get(), this.playbackEmitterProvider.get(), this.rewardEmitterProvider.get(), this.dismissEmitterProvider.get());
   }

   @Override
   public final VideoEmitter getVideoEmitter() {
      return videoEmitterProvider.get();
   }

   @Override
   public final vi buildAdService() {
      // Builds in three stages. First, request state from contextHolder values, the load and
      // visibility emitters, built settings, request info, the recorder and an adapter set.
      // Second, package context and the view controller. Third, an interaction emitter. Values
      // taken from contextHolder and viewModule go through Checks.requireNonNull before use.
      EventSource eventSource = this.contextHolder.getEventSource();
      Checks.requireNonNull(eventSource);
      nn_2 adConfig = this.contextHolder.getAdConfig();
      Checks.requireNonNull(adConfig);
      LoadEmitter loadEmitter = this.loadEmitterProvider.get();
      VisibilityEmitter visibilityEmitter = this.visibilityEmitterProvider.get();
      // The settings builder from adServiceComponent is built here, and the same builder is passed
      // again below to SettingsAdapters.create.
      RequestSettings settings = AdServiceComponent.getSettings(this.adServiceComponent).build();
      // Ad config is read from contextHolder a second time for RequestInfo and checked on its own.
      nn_2 requestAdConfig = this.contextHolder.getAdConfig();
      Checks.requireNonNull(requestAdConfig);
      String sessionId = this.contextHolder.getSessionId();
      BannerSizeProvider sizeProvider = (BannerSizeProvider)AdServiceComponent.getAdSizeProvider(this.adServiceComponent).get();
      qn_2 requestConfig = this.contextHolder.getRequestConfig();
      RequestInfo requestInfo = new RequestInfo(requestAdConfig, sessionId, sizeProvider, requestConfig);
      EventRecorder recorder = this.eventRecorderProvider.get();
      // The adapter set holds the adapters derived from the settings plus one adapter provider
      // created by adServiceComponent.
      CompactSetBuilder adapterBuilder = CompactSet.builder(2);
      adapterBuilder.addAll(SettingsAdapters.create(AdServiceComponent.getSettings(this.adServiceComponent)));
      adapterBuilder.add(AdServiceComponent.createAdapterProvider(this.adServiceComponent));
      AdapterSet adapters = AdapterSets.of(adapterBuilder.build());
      AdRequestState requestState = new AdRequestState(eventSource, adConfig, loadEmitter, visibilityEmitter, settings, requestInfo, recorder, adapters);
      Context context = (Context)AdServiceComponent.getPackageContext(this.adServiceComponent).get();
      ViewController viewController = this.viewModule.getViewController();
      CompactSetBuilder interactionBuilder = CompactSet.builder(2);
      // viewModule supplies interaction listeners built around the click monitor, and the overlay
      // controller, wrapped by ViewModule.wrap, is appended after them.
      Set<Registration<InteractionListener>> interactionListeners = this.viewModule.getInteractionListeners(this.clickMonitorProvider.get());
      Checks.requireNonNull(interactionListeners);
      interactionBuilder.addAll(interactionListeners);
      interactionBuilder.add(ViewModule.wrap(this.overlayControllerProvider.get()));
      CompactSet interactionSet = interactionBuilder.build();
      InteractionEmitter interactionEmitter = new InteractionEmitter(interactionSet);
      wi_2 signalSource = this.viewModule.getSignalSource();
      Checks.requireNonNull(signalSource);
      return AdServiceFactory.create(requestState, context, viewController, interactionEmitter, signalSource, this.impressionTrackerProvider.get(), (UrlBuilder)AppModule.getUrlBuilder(this.appModule).get(), this.dismissEmitterProvider.get());
   }

   @Override
   public final AdapterEventBridge getAdapterEventBridge() {
      return adapterEventBridgeProvider.get();
   }

   @Override
   public final AdSessionHandler getSessionHandler() {
      return sessionHandlerProvider.get();
   }
}
