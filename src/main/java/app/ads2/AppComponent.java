/*
 * Builds the ad-loading object graph in one constructor, one provider per field. Each provider is
 * made from the modules passed in, from providers read off the parent ce0 through its static
 * accessors, and from providers built on earlier lines. Because every field is final and must be
 * assigned before it is read, each field's inputs appear above it. Listener providers are grouped
 * into sets and then into hubs, and thirty-two signal sources are grouped into signalSources for
 * signalCollector, which feeds requestParameters. adManager joins these pieces and is what zzb()
 * returns, while the static getters hand single providers to other classes.
 */
package app.ads2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import app.ads2.*;

/**
 * Object graph for the ad components. Every field is a provider, created in dependency order.
 */
public final class AppComponent extends ei0 {
    /**
     * Same object as this; a() passes it into every nb0 it creates, together with context.
     */
    public final AppComponent self = this;
    /**
     * The parent graph given to the constructor; it is stored so a() can hand it on after
     * construction ends.
     */
    public final ce0 context;
    /**
     * Kept so d() can call ao0.b on the signal module long after the constructor has returned.
     */
    public final vn0 signals;
    /**
     * Kept for b() and getSchedulers; it is the same scheduleModule that builds many of the
     * listener sets below.
     */
    public final xt0 schedulers;
    /**
     * Most context-dependent providers in this class take this one, so it is among the first
     * fields built.
     */
    public final es2<Context> applicationContext;
    public final es2<a30> scheduler;
    public final es2<h12> networkHelper;
    /**
     * One of three qv0<mo0> registrations; all three go into eventListeners as single entries,
     * together with adConfig and configuredRequestListener.
     */
    public final es2<qv0<mo0>> adRegistration;
    public final es2<String> appName;
    public final es2<String> packageName;
    public final es2<ti_2> requestBuilder;
    public final es2<ux1> deviceInfo;
    public final es2<d71> configLoader;
    public final es2<qv0<mo0>> adRegistration2;
    public final es2<e81> identityStore;
    public final es2<v71> signalLoader;
    public final es2<m42> pageResolver;
    public final es2<he1> renderContext;
    public final es2<qv0<mo0>> adRegistration3;
    public final es2<g91> pingScheduler;
    /**
     * A set-valued provider, unlike the single qv0 providers beside it, so it enters
     * eventListeners through the builder's a call rather than b.
     */
    public final es2<Set<qv0<mo0>>> renderers;
    public final es2<Set<qv0<mo0>>> appExecutor;
    public final es2<k02> clientConfig;
    public final es2<com.google.android.gms.internal.ads.xj_2> requestState;
    public final es2<qv0<mo0>> adConfig;
    public final es2<q71> timing;
    public final es2<q71> rendererTiming;
    /**
     * Maps the two timing stages to their own providers so timingTracker can pick one per stage.
     */
    public final es2<Map<com.google.android.gms.internal.ads.bo, q71>> timingsByStage;
    public final es2<r71> timingTracker;
    public final es2<Set<qv0<e42>>> timingListeners;
    public final es2 identityHandlerSet;
    public final es2<m81> identityHandler;
    public final es2 pageHandlerSet;
    public final es2<oe1> pageHandler;
    public final es2<qv0<e42>> identityHandlerListener;
    public final es2<Set<qv0<e42>>> pingListeners;
    public final es2<cf1> sessionConfig;
    public final es2<ff1> sessionConfigFactory;
    public final es2<qv0<e42>> sessionListener;
    public final es2<Set<qv0<e42>>> requestListeners;
    public final es2 requestListenerRegistry;
    public final es2<d42> requestEventDispatcher;
    public final es2<Context> moduleContext;
    public final es2<ApplicationInfo> applicationInfo;
    public final es2<PackageInfo> packageInfo;
    public final es2<yg2<String>> deferredAppInfo;
    public final es2<u6.h1_2> applicationState;
    public final es2<r20> clientState;
    public final es2<am0> clientStateHolder;
    public final es2<String> clientStateValue;
    public final es2<lo1> clientStateSignal;
    public final es2<ln1> contextSignal;
    public final es2<cn1> configSignal;
    public final es2<Set<String>> signalKeys;
    public final es2<com.google.android.gms.internal.ads.qm_2> keyedSignal;
    public final es2<com.google.android.gms.internal.ads.gm_2> componentSignal;
    public final es2<kp1> moduleContextSignal;
    public final es2 keySetSignal;
    public final es2<Bundle> extrasBundle;
    public final es2<com.google.android.gms.internal.ads.rm_2> extrasSignal;
    public final es2<com.google.android.gms.internal.ads.lm_2> applicationContextSignal;
    public final es2<uq1> packageInfoSignal;
    public final es2<as1> deviceInfoSignal;
    public final es2<com.google.android.gms.internal.ads.hm_2> clientConfigSignal;
    public final es2<com.google.android.gms.internal.ads.im_2> contextTaskSignal;
    public final es2<yg2<String>> deferredValue;
    public final es2<in1> deferredValueSignal;
    public final es2<com.google.android.gms.internal.ads.um_2> contextEnvironmentSignal;
    public final es2<com.google.android.gms.internal.ads.xm_2> contextStatusSignal;
    public final es2<cq1> executorSignal;
    public final es2<com.google.android.gms.internal.ads.tm_2> contextSettingsSignal;
    public final es2<op1> backgroundSignal;
    public final es2<com.google.android.gms.internal.ads.pm_2> moduleSignal;
    public final es2<eo1> schedulerSignal;
    public final es2<zk1> componentHelper;
    public final es2<com.google.android.gms.internal.ads.sm_2> aggregateSignal;
    public final es2<com.google.android.gms.internal.ads.vm_2> contextInfoSignal;
    public final es2<ax1> platformInfo;
    public final es2<uo1> platformInfoSignal;
    public final es2<String> defaultValue;
    public final es2<ar1> packageNameSignal;
    public final es2<com.google.android.gms.internal.ads.km_2> clientConfigKeySignal;
    public final es2<com.google.android.gms.internal.ads.om_2> componentStateSignal;
    public final es2<pr1> moduleConfigSignal;
    public final es2<com.google.android.gms.internal.ads.mm_2> clientConfigTaskSignal;
    public final es2<ho1> contextLookupSignal;
    /**
     * Holds all thirty-two signal sources; the declared type says each one produces a part of a
     * Bundle.
     */
    public final es2<Set<gs1<? extends fs1<Bundle>>>> signalSources;
    public final es2<js1<Bundle>> signalCollector;
    public final es2<com.google.android.gms.internal.ads.qi_2> requestParameters;
    public final es2<ue1> contextHandler;
    public final es2<ye1> contextHandlerWrapper;
    public final es2<jf1> requestConfigurator;
    public final es2<af1> configuredRequest;
    public final es2<qv0<mo0>> configuredRequestListener;
    public final es2<Set<qv0<mo0>>> eventListeners;
    public final es2<lo0> eventListenerHub;
    public final es2<qv0<fr0>> stateDisplayListener;
    public final es2<qv0<fr0>> configDisplayListener;
    public final es2<cn0> environmentState;
    public final es2<qv0<fr0>> environmentDisplayListener;
    public final es2<qv0<fr0>> signalDisplayListener;
    public final es2<Set<qv0<fr0>>> pingDisplayListeners;
    public final es2<Set<qv0<fr0>>> displayListeners;
    public final es2<qv0<fr0>> requestStateDisplayListener;
    public final es2 contextResolver;
    public final es2<qv0<fr0>> contextDisplayListener;
    public final es2<Set<qv0<fr0>>> allDisplayListeners;
    public final es2<dr0> displayListenerHub;
    public final es2<qv0<jr0>> signalLoadListener;
    public final es2<Set<qv0<jr0>>> loadListeners;
    public final es2<hr0> loadListenerHub;
    public final es2<com.google.android.gms.internal.ads.gk_2> loadCoordinator;
    public final es2 measurementNpaSetter;
    /**
     * Kept apart from settingSetters because its values are lf0 while the other setters are kf0;
     * settingsHandler receives both maps.
     */
    public final es2<Map<String, lf0>> npaSetters;
    public final es2<bg0> cookieSetter;
    public final es2<xf0> renderInBrowserSetter;
    public final es2<mf0> contentUrlOptOut;
    public final es2<of0> contentVerticalOptOut;
    public final es2<vf0> consentConfigSetter;
    public final es2<qf0> inspectorGestureSetter;
    public final es2<dg0> testModeSetter;
    public final es2<sf0> policyViolationSetter;
    public final es2<Map<String, kf0>> settingSetters;
    public final es2<com.google.android.gms.internal.ads.hi_2> settingsHandler;
    public final es2<dj1> requestConfigSource;
    public final es2<mg1> requestTracker;
    public final es2<cj1> adRequester;
    public final es2<f02> signalsConfig;
    public final es2<m52> requestSender;
    /**
     * Wraps this component itself, so a provider built inside the constructor can be handed the
     * whole graph.
     */
    public final es2<ei0> componentProvider;
    public final es2<fp> resourceHolder;
    public final es2<zq0> displayStateHolder;
    public final es2<com.google.android.gms.internal.ads.mj_2> rendererFactory;
    public final es2<com.google.android.gms.internal.ads.qk_2> appOpenInterstitialRenderer;
    /**
     * Keyed by renderer name; it has one entry for the app-open interstitial renderer.
     */
    public final es2<Map<String, jg1<com.google.android.gms.internal.ads.ji_2>>> renderersByName;
    public final es2<rk0<com.google.android.gms.internal.ads.ji_2>> rendererRegistry;
    public final es2<com.google.android.gms.internal.ads.kl_2<com.google.android.gms.internal.ads.ji_2>> adLoader;
    public final es2<qv0<rt0>> stateStatusListener;
    public final es2<qv0<rt0>> configStatusListener;
    public final es2<Set<qv0<rt0>>> statusListeners;
    public final es2<pt0> statusListenerHub;
    /**
     * Binds the extraDependency argument as a fixed value rather than building it from a factory.
     */
    public final es2<d02> optionalCallback;
    public final es2<sc1> contextAdapter;
    public final es2<com.google.android.gms.internal.ads.jk_2> adapterConfig;
    public final es2<com.google.android.gms.internal.ads.hk_2> adapterLoader;
    public final es2<kc1> moduleContextAdapter;
    public final es2<com.google.android.gms.internal.ads.dk> adapterResolver;
    public final es2<com.google.android.gms.internal.ads.fk_2> networkAdapter;
    /**
     * Unlike the other maps, the declared value type here is a provider (es2<ad1>), not a finished
     * object.
     */
    public final es2<Map<String, es2<ad1>>> adaptersByName;
    public final es2<yc1> adapterRegistry;
    public final es2<com.google.android.gms.internal.ads.oi_2<com.google.android.gms.internal.ads.ji_2>> adManager;
    public final es2<Set<qv0<fp0>>> pingProgressListeners;
    public final es2<Set<qv0<fp0>>> progressListeners;
    public final es2<qv0<jo0>> stateOpenListener;
    public final es2<Set<qv0<jo0>>> pingOpenListeners;
    public final es2<Set<qv0<jo0>>> openListeners;
    public final es2<qv0<ep0>> stateCloseListener;
    public final es2<qv0<ep0>> configCloseListener;
    public final es2<Set<qv0<ep0>>> pingCloseListeners;
    public final es2<Set<qv0<ep0>>> closeListeners;
    public final es2<Set<qv0<vq0>>> rewardListeners;
    public final es2<qv0<el_2>> stateClickListener;
    public final es2<qv0<el_2>> configClickListener;
    public final es2<Set<qv0<el_2>>> pingClickListeners;
    public final es2<Set<qv0<el_2>>> clickListeners;
    public final es2<Set<qv0<cw0>>> videoListeners;
    public final es2<Set<qv0<yv0>>> mediaListeners;
    public final es2<qv0<yp0>> stateImpressionListener;
    public final es2<qv0<yp0>> configImpressionListener;
    public final es2<qv0<yp0>> signalImpressionListener;
    public final es2<Set<qv0<yp0>>> pingImpressionListeners;
    public final es2<Set<qv0<yp0>>> impressionListeners;
    public final es2<Set<qv0<yp0>>> extraImpressionListeners;
    public final es2<qv0<yp0>> configuredRequestImpressionListener;
    public final es2<Set<qv0<f9_2>>> pingAppListeners;
    public final es2<Set<qv0<f9_2>>> appListeners;
    public final es2<Set<qv0<f9_2>>> allAppListeners;
    public final es2<ht0> appListenerHub;
    public final es2<Set<qv0<t6.p_2>>> overlayListeners;
    public final es2<Set<qv0<n6.m_2.a_2>>> callbackListeners;
    public final es2<Set<qv0<ap0>>> metadataListeners;
    public final es2<Set<qv0<u72>>> visibilityListeners;
    public final es2<Set<qv0<u72>>> allVisibilityListeners;
    public final es2<eq0> visibilityListenerHub;
    public final es2<Set<qv0<ig_2>>> shownListeners;
    public final es2<Set<qv0<at0>>> disposeListeners;

    /**
     * Each module argument feeds only the providers built from it; deviceDetails, platformDetails
     * and extraDependency are bound as ready-made values through rr2.b.
     */
    public AppComponent(
            ce0 parent,
            sl0 listenerModule,
            f12 clientModule,
            en0 environmentModule,
            w81 eventModule,
            xt0 scheduleModule,
            vn0 signalModule,
            j12 applicationModule,
            d02 extraDependency,
            ux1 deviceDetails,
            ax1 platformDetails,
            qb0 unused
    ) {
        // These three are the only arguments kept after construction; every other argument is used
        // only inside the providers built from it.
        context = parent;
        signals = signalModule;
        schedulers = scheduleModule;

        // applicationContext and scheduler each combine applicationModule with a parent accessor,
        // and networkHelper then joins the two.
        applicationContext = new l12(applicationModule, ce0.e0(parent));
        scheduler = new m12(applicationModule, ce0.b0(parent));
        // Some factories pass through pr2.b and others stay bare; the choice is made for each
        // field, so keep it unchanged when moving a line.
        networkHelper = pr2.b(new i12(applicationContext, scheduler));
        adRegistration = new g12(clientModule, networkHelper);

        // The app name is derived from applicationContext, which therefore must already be
        // assigned.
        appName = new sb1(applicationContext);
        packageName = pr2.b(vb1.a());
        requestBuilder = pr2.b(new n61(ce0.e0(parent), appName, ce0.w0(parent), gi0.a(), packageName));
        // Binds the deviceDetails argument directly; configLoader and deviceInfoSignal both read
        // it.
        deviceInfo = rr2.b(deviceDetails);
        configLoader = pr2.b(new e71(requestBuilder, deviceInfo));
        // Chains requestBuilder to configLoader to this registration. configLoader is also the
        // source of the config display, status, close, click and impression listeners further
        // down.
        adRegistration2 = pr2.b(new p61(configLoader, (es2) a32.a()));

        // Reads ce0.Q from the parent twice, here and for signalLoader, so both share the parent's
        // provider.
        identityStore = pr2.b(new f81(ce0.Q(parent), scheduler));
        signalLoader = pr2.b(new w71(identityStore, ce0.Q(parent)));
        pageResolver = pr2.b(new wb1(packageName));
        renderContext = pr2.b(new ie1(pageResolver, ce0.k0(parent), scheduler));

        // adRegistration3, signalDisplayListener, signalLoadListener and signalImpressionListener
        // are all built from signalLoader, a32.a() and renderContext; only the factory class
        // differs.
        adRegistration3 = pr2.b(new z71(signalLoader, (es2) a32.a(), renderContext));
        // Shared by all nine set providers built from eventModule, from renderers here down to
        // pingAppListeners.
        pingScheduler = pr2.b(new h91(ce0.R(parent), ce0.H(parent)));

        renderers = new y81(eventModule, pingScheduler, (es2) a32.a());
        // The first of many listener sets built from scheduleModule alone; each set provider like
        // this enters a builder through an a call.
        appExecutor = new eu0(scheduleModule);

        // ao0 is also what d() calls statically, so d() works from the same signal module without
        // going through this field.
        clientConfig = new ao0(signalModule);
        requestState = pr2.b(new oa1(ce0.h0(parent), clientConfig));
        adConfig = new na1(requestState, (es2) a32.a());
        timing = pr2.b(v61.a());
        rendererTiming = pr2.b(x61.a());
        // ur2.b(2) is sized for the two entries that follow, keyed SIGNALS and RENDERER.
        tr2 timingMap = ur2.b(2);
        timingMap.b(com.google.android.gms.internal.ads.bo.SIGNALS, timing);
        timingMap.b(com.google.android.gms.internal.ads.bo.RENDERER, rendererTiming);
        timingsByStage = timingMap.c();
        // Combines requestBuilder with the stage map; timingListeners wraps the tracker for the
        // request listener set.
        timingTracker = new s71(requestBuilder, timingsByStage);
        timingListeners = pr2.b(new y61((es2) a32.a(), timingTracker));

        // The two counts given to cs2.a equal the number of single b entries and of set a entries
        // that follow. Here that is one b call and no a calls, so keep them in step when adding a
        // member.
        bs2 identityHandlerBuilder = cs2.a(1, 0);
        identityHandlerBuilder.b(d81.a());
        identityHandlerSet = identityHandlerBuilder.c();
        // Joins identityStore, the one-element identityHandlerSet and the parent's d0 provider.
        identityHandler = pr2.b(new n81(identityStore, identityHandlerSet, ce0.d0(parent)));
        bs2 pageHandlerBuilder = cs2.a(1, 0);
        pageHandlerBuilder.b(me1.a());
        pageHandlerSet = pageHandlerBuilder.c();
        // Uses pageResolver, which renderContext also uses, so the page handler and the render
        // context work from one resolver.
        pageHandler = pr2.b(new pe1(pageHandlerSet, pageResolver));
        // Links the identity and page handlers into one listener entry for requestListeners.
        identityHandlerListener = pr2.b(new b81(identityHandler, (es2) a32.a(), pageHandler));
        pingListeners = new f91(eventModule, pingScheduler, (es2) a32.a());
        // One shared config object; sessionConfigFactory, requestConfigurator and networkAdapter
        // all read this same provider.
        sessionConfig = pr2.b(ef1.a());
        sessionConfigFactory = new gf1(sessionConfig);
        sessionListener = pr2.b(new te1(sessionConfigFactory, (es2) a32.a()));
        // Worked example: cs2.a(2, 2) matches two b calls (identityHandlerListener,
        // sessionListener) and two a calls (timingListeners, pingListeners). The sets go in
        // through a and the single listeners through b.
        bs2 requestListenerBuilder = cs2.a(2, 2);
        requestListenerBuilder.a(timingListeners);
        requestListenerBuilder.b(identityHandlerListener);
        requestListenerBuilder.a(pingListeners);
        requestListenerBuilder.b(sessionListener);
        requestListeners = requestListenerBuilder.c();
        requestListenerRegistry = new g42(requestListeners);
        // This dispatcher is needed by deferredAppInfo, requestParameters, adLoader and adManager,
        // so it is built before all of them.
        requestEventDispatcher = pr2.b(new f42(a32.a(), ce0.r0(parent), requestListenerRegistry));

        // Derived from signalModule and applicationContext. applicationInfo, packageInfo,
        // deferredAppInfo, cookieSetter and several signals build on it.
        moduleContext = pr2.b(new wn0(signalModule, applicationContext));
        applicationInfo = new mb1(moduleContext);
        // packageInfo takes applicationInfo as well as moduleContext, so applicationInfo must come
        // first.
        packageInfo = pr2.b(new rb1(moduleContext, applicationInfo));
        deferredAppInfo = pr2.b(new kb1(requestEventDispatcher, moduleContext));
        // Built from the same two inputs as scheduler but through k12. requestParameters,
        // requestConfigurator, configuredRequest, environmentState and both content opt-out
        // setters read it.
        applicationState = new k12(applicationModule, ce0.b0(parent));
        // A three-step chain: clientState, then clientStateHolder, then clientStateValue.
        // clientStateHolder also feeds the six listenerModule listeners (state display, status,
        // open, close, click and impression).
        clientState = pr2.b(new zl0(ce0.d0(parent), scheduler, clientConfig));
        clientStateHolder = pr2.b(new bm0(ce0.d0(parent), clientState));
        clientStateValue = new yn0(signalModule, clientStateHolder);

        // Sources whose signals are collected into the request bundle
        clientStateSignal = new mo1(clientStateValue, ce0.v0(parent), clientStateHolder, networkHelper, clientConfig);
        // ce0.K from the parent is used here and also goes into signalSources by itself, so it
        // appears twice in the graph.
        contextSignal = new nn1(ce0.K(parent), clientConfig, applicationContext, ce0.b0(parent));
        configSignal = new fn1(ce0.d0(parent), clientConfig);
        // A one-element key set shared by keyedSignal and keySetSignal.
        bs2 signalKeyBuilder = cs2.a(1, 0);
        signalKeyBuilder.b(ii0.a());
        signalKeys = signalKeyBuilder.c();
        keyedSignal = new rq1(a32.a(), applicationContext, signalKeys);
        componentSignal = new xn1(a32.a(), ce0.S(parent), ce0.F(parent), ce0.G(parent));
        moduleContextSignal = new mp1(moduleContext, a32.a());
        keySetSignal = new qn1(signalKeys);
        // A Bundle taken straight from signalModule; extrasSignal wraps it as a source.
        extrasBundle = new xn0(signalModule);
        extrasSignal = new zq1(a32.a(), extrasBundle);
        applicationContextSignal = new ip1(applicationContext, a32.a());
        packageInfoSignal = new vq1(applicationInfo, packageInfo);
        deviceInfoSignal = new bs1(deviceInfo);
        clientConfigSignal = new ao1(a32.a(), clientConfig, ce0.w0(parent), scheduler);
        contextTaskSignal = new po1(a32.a(), applicationContext);
        // The deferred value is built once here and then wrapped by deferredValueSignal for the
        // source set.
        deferredValue = pr2.b(new jb1(ce0.g0(parent), applicationContext, a32.a()));
        deferredValueSignal = new jn1(deferredValue, (es2) a32.a());
        contextEnvironmentSignal = new yr1(a32.a(), applicationContext, ce0.w0(parent));
        contextStatusSignal = new qs1(a32.a(), applicationContext);
        executorSignal = new eq1(a32.a());
        contextSettingsSignal = new vr1(ce0.s0(parent), a32.a(), applicationContext);
        backgroundSignal = new qp1(a32.a());
        moduleSignal = new hq1(a32.a(), ce0.n0(parent));
        schedulerSignal = new fo1((es2) a32.a(), ce0.b0(parent));
        // componentHelper is built here only for aggregateSignal, which is also the signal with
        // the most inputs.
        componentHelper = pr2.b(new al1(ce0.S(parent)));
        aggregateSignal = new kr1(a32.a(), ce0.r0(parent), ii0.a(), ce0.y0(parent), moduleContext, clientConfig, componentHelper, ce0.S(parent));
        contextInfoSignal = new es1(a32.a(), applicationContext);
        // Binds the platformDetails argument; platformInfoSignal is its only reader here.
        platformInfo = rr2.b(platformDetails);
        platformInfoSignal = new vo1(platformInfo);
        // defaultValue pairs with packageName in packageNameSignal.
        defaultValue = pr2.b(qb1.a());
        packageNameSignal = new cr1(packageName, defaultValue);
        clientConfigKeySignal = new bp1(a32.a(), ce0.N(parent), clientConfig, ii0.a());
        componentStateSignal = new aq1(a32.a(), ce0.h0(parent));
        moduleConfigSignal = new rr1(a32.a(), ce0.r0(parent), ii0.a(), moduleContext, clientConfig, ce0.H(parent));
        clientConfigTaskSignal = new tp1(a32.a(), clientConfig);
        contextLookupSignal = new jo1(applicationContext);
        // cs2.a(32, 0): thirty-two b calls and no a calls. Two of the entries, ce0.K and ce0.J,
        // come from the parent and sit among the local sources. Adding or removing a source means
        // changing the 32 too.
        bs2 signalSourceBuilder = cs2.a(32, 0);
        signalSourceBuilder.b(clientStateSignal);
        signalSourceBuilder.b(contextSignal);
        signalSourceBuilder.b(configSignal);
        signalSourceBuilder.b(keyedSignal);
        signalSourceBuilder.b(componentSignal);
        signalSourceBuilder.b(moduleContextSignal);
        signalSourceBuilder.b(keySetSignal);
        signalSourceBuilder.b(extrasSignal);
        signalSourceBuilder.b(applicationContextSignal);
        signalSourceBuilder.b(packageInfoSignal);
        signalSourceBuilder.b(deviceInfoSignal);
        signalSourceBuilder.b(clientConfigSignal);
        signalSourceBuilder.b(contextTaskSignal);
        signalSourceBuilder.b(deferredValueSignal);
        signalSourceBuilder.b(contextEnvironmentSignal);
        signalSourceBuilder.b(ce0.K(parent));
        signalSourceBuilder.b(contextStatusSignal);
        signalSourceBuilder.b(ce0.J(parent));
        signalSourceBuilder.b(executorSignal);
        signalSourceBuilder.b(contextSettingsSignal);
        signalSourceBuilder.b(backgroundSignal);
        signalSourceBuilder.b(moduleSignal);
        signalSourceBuilder.b(schedulerSignal);
        signalSourceBuilder.b(aggregateSignal);
        signalSourceBuilder.b(contextInfoSignal);
        signalSourceBuilder.b(platformInfoSignal);
        signalSourceBuilder.b(packageNameSignal);
        signalSourceBuilder.b(clientConfigKeySignal);
        signalSourceBuilder.b(componentStateSignal);
        signalSourceBuilder.b(moduleConfigSignal);
        signalSourceBuilder.b(clientConfigTaskSignal);
        signalSourceBuilder.b(contextLookupSignal);
        signalSources = signalSourceBuilder.c();
        // Collects every source in signalSources; the declared types show each source yields
        // Bundle parts and the collector a js1<Bundle>.
        signalCollector = new ks1<>((es2) a32.a(), signalSources);

        // Joins the request dispatcher, app and package information, deferredAppInfo,
        // applicationState, packageName and the collected signals. requestConfigurator and
        // adManager read it.
        requestParameters = new pn0(requestEventDispatcher, ce0.w0(parent), applicationInfo, appName, ob1.a(), packageInfo, deferredAppInfo, applicationState, packageName, signalCollector);
        contextHandler = new ve1(applicationContext);
        // Wraps contextHandler together with the parent's X provider, before both go into
        // requestConfigurator.
        contextHandlerWrapper = new ze1(contextHandler, ce0.X(parent));
        requestConfigurator = new kf1(applicationContext, requestParameters, sessionConfig, contextHandlerWrapper, applicationState);
        // One configured request, read by configuredRequestListener and by
        // configuredRequestImpressionListener.
        configuredRequest = pr2.b(new bf1(requestConfigurator, applicationState));
        configuredRequestListener = pr2.b(new re1(configuredRequest, (es2) a32.a()));
        // cs2.a(5, 2): five b calls (the three registrations, adConfig and
        // configuredRequestListener) and two a calls (renderers and appExecutor).
        bs2 eventListenerBuilder = cs2.a(5, 2);
        eventListenerBuilder.b(adRegistration);
        eventListenerBuilder.b(adRegistration2);
        eventListenerBuilder.b(adRegistration3);
        eventListenerBuilder.a(renderers);
        eventListenerBuilder.a(appExecutor);
        eventListenerBuilder.b(adConfig);
        eventListenerBuilder.b(configuredRequestListener);
        eventListeners = eventListenerBuilder.c();
        // zzc() returns this hub's value, and adLoader takes the same provider.
        eventListenerHub = pr2.b(new yt0(scheduleModule, eventListeners));

        // The first of six listeners built from listenerModule and clientStateHolder, one for each
        // event kind.
        stateDisplayListener = new xl0(listenerModule, clientStateHolder);
        configDisplayListener = pr2.b(new t61(configLoader, (es2) a32.a()));
        // environmentState takes five inputs, and environmentDisplayListener wraps it through
        // environmentModule.
        environmentState = pr2.b(new dn0(applicationContext, clientConfig, ce0.w0(parent), applicationState, ce0.F(parent)));
        environmentDisplayListener = pr2.b(new fn0(environmentModule, environmentState));
        signalDisplayListener = pr2.b(new x71(signalLoader, (es2) a32.a(), renderContext));
        pingDisplayListeners = new b91(eventModule, pingScheduler, (es2) a32.a());
        displayListeners = new nu0(scheduleModule);
        requestStateDisplayListener = new ma1(requestState, (es2) a32.a());
        // Declared with a raw type, but only contextDisplayListener reads it.
        contextResolver = new vc1(applicationContext, ce0.s0(parent));
        contextDisplayListener = pr2.b(new lb1(contextResolver, (es2) a32.a()));
        // cs2.a(6, 2): six single listeners through b, and the ping and schedule display sets
        // through a.
        bs2 displayListenerBuilder = cs2.a(6, 2);
        displayListenerBuilder.b(stateDisplayListener);
        displayListenerBuilder.b(configDisplayListener);
        displayListenerBuilder.b(environmentDisplayListener);
        displayListenerBuilder.b(signalDisplayListener);
        displayListenerBuilder.a(pingDisplayListeners);
        displayListenerBuilder.a(displayListeners);
        displayListenerBuilder.b(requestStateDisplayListener);
        displayListenerBuilder.b(contextDisplayListener);
        allDisplayListeners = displayListenerBuilder.c();
        // loadCoordinator and adapterRegistry both read this hub.
        displayListenerHub = new er0(allDisplayListeners);

        signalLoadListener = pr2.b(new y71(signalLoader, (es2) a32.a(), renderContext));
        // One-element load set, holding only signalLoadListener.
        bs2 loadListenerBuilder = cs2.a(1, 0);
        loadListenerBuilder.b(signalLoadListener);
        loadListeners = loadListenerBuilder.c();
        loadListenerHub = new ir0(loadListeners);
        // The load coordinator combines the display and load hubs with context, config and the
        // parent's providers.
        loadCoordinator = new ic1(ce0.H(parent), applicationContext, ce0.w0(parent), clientConfig, (es2) a32.a(), ii0.a(), displayListenerHub, loadListenerHub);

        // The measurement NPA setter gets its own one-entry map instead of a slot among the eight
        // string-keyed setters below.
        measurementNpaSetter = new ag0(ce0.I(parent));
        tr2 npaSetterMap = ur2.b(1);
        npaSetterMap.b("setAppMeasurementNPA", measurementNpaSetter);
        npaSetters = npaSetterMap.c();
        cookieSetter = new cg0(moduleContext);
        renderInBrowserSetter = new yf0(ce0.n0(parent));
        contentUrlOptOut = pr2.b(new nf0(applicationState));
        contentVerticalOptOut = new pf0(applicationState);
        consentConfigSetter = new wf0(applicationContext);
        inspectorGestureSetter = new rf0(ce0.h0(parent));
        testModeSetter = new eg0(ce0.h0(parent));
        policyViolationSetter = new uf0(ce0.h0(parent));
        // Sized for eight entries. Each string key is the only link between a setting name and its
        // setter in this map, so keys must differ.
        tr2 settingSetterMap = ur2.b(8);
        settingSetterMap.b("setCookie", cookieSetter);
        settingSetterMap.b("setRenderInBrowser", renderInBrowserSetter);
        settingSetterMap.b("contentUrlOptedOutSetting", contentUrlOptOut);
        settingSetterMap.b("contentVerticalOptedOutSetting", contentVerticalOptOut);
        settingSetterMap.b("setAppMeasurementConsentConfig", consentConfigSetter);
        settingSetterMap.b("setInspectorGesture", inspectorGestureSetter);
        settingSetterMap.b("setTestMode", testModeSetter);
        settingSetterMap.b("setPolicyViolations", policyViolationSetter);
        settingSetters = settingSetterMap.c();
        // Receives both maps, the NPA map first and then the eight setters.
        settingsHandler = new jf0(npaSetters, settingSetters);

        // Built only from four parent providers.
        requestConfigSource = new ej1(ce0.T(parent), ce0.M(parent), ce0.P(parent), ce0.k0(parent));
        // Shared by adRequester, adLoader, adManager and getRequestTracker.
        requestTracker = pr2.b(pg1.a());
        // adRequester feeds requestSender and adLoader, so both are built after it.
        adRequester = pr2.b(new vu0(scheduleModule, ce0.d0(parent), requestConfigSource, requestTracker, ce0.z0(parent)));
        signalsConfig = new zn0(signalModule);
        requestSender = pr2.b(new n52(adRequester, ce0.w0(parent), clientStateValue, ce0.v0(parent), moduleContext, signalsConfig, ce0.d0(parent), ce0.g0(parent)));
        // Wraps the component that is still being built, so appOpenInterstitialRenderer can
        // receive the graph as a provider.
        componentProvider = rr2.a(this);
        resourceHolder = pr2.b(new gp(applicationContext, ce0.r0(parent), ce0.f0(parent)));
        displayStateHolder = new ln0(ce0.p0(parent));
        rendererFactory = pr2.b(new t51(ve0.a(), moduleContext, ce0.g0(parent), resourceHolder, ce0.w0(parent), ce0.a0(parent), requestBuilder, displayStateHolder));
        appOpenInterstitialRenderer = new ug1(componentProvider, moduleContext, ce0.L(parent), rendererFactory, clientConfig, ce0.w0(parent), ys.a());
        // One-entry renderer map keyed by the app-open interstitial renderer name;
        // rendererRegistry wraps it.
        tr2 rendererMap = ur2.b(1);
        rendererMap.b("FirstPartyRendererAppOpenInterstitial", appOpenInterstitialRenderer);
        renderersByName = rendererMap.c();
        rendererRegistry = pr2.b(new tk0<>(renderersByName));
        // adLoader joins the dispatcher, adRequester, eventListenerHub, requestSender,
        // rendererRegistry and requestTracker.
        adLoader = new gj1<>(requestEventDispatcher, adRequester, eventListenerHub, requestSender, ce0.z0(parent), rendererRegistry, (es2) a32.a(), ce0.r0(parent), requestTracker);

        stateStatusListener = new yl0(listenerModule, clientStateHolder);
        configStatusListener = pr2.b(new r61(configLoader, (es2) a32.a()));
        // cs2.a(2, 0), matching the two single status listeners below.
        bs2 statusListenerBuilder = cs2.a(2, 0);
        statusListenerBuilder.b(stateStatusListener);
        statusListenerBuilder.b(configStatusListener);
        statusListeners = statusListenerBuilder.c();
        statusListenerHub = pr2.b(new qt0(statusListeners));
        // Bound to the extra dependency passed in, which may be null
        optionalCallback = rr2.b(extraDependency);

        // Two adapter paths start from adapterConfig: one goes with contextAdapter into
        // adapterLoader, the other goes with moduleContextAdapter into adapterResolver and then
        // networkAdapter.
        contextAdapter = new tc1(ce0.e0(parent));
        adapterConfig = new ae1(ce0.e0(parent), ce0.L(parent), bb0.a(), ce0.u0(parent), ce0.i0(parent), ce0.c0(parent), ya0.a());
        adapterLoader = new kd1(a32.a(), contextAdapter, adapterConfig);
        moduleContextAdapter = new tb1(moduleContext);
        adapterResolver = new fb1(f32.a(), a32.a(), moduleContextAdapter, adapterConfig);
        networkAdapter = new dc1(clientConfig, adapterResolver, a32.a(), ce0.r0(parent), sessionConfig);
        // One entry keyed "Network"; xr2 is used here because the values are providers, as the
        // field type shows.
        wr2 adapterMap = xr2.b(1);
        adapterMap.b("Network", networkAdapter);
        adaptersByName = adapterMap.c();
        adapterRegistry = new zc1(adaptersByName, a32.a(), displayListenerHub);
        // The root provider that zzb() reads. It is built from twelve inputs, each assigned above.
        adManager = pr2.b(new ql0<>(loadCoordinator, clientConfig, requestEventDispatcher, settingsHandler, adLoader, statusListenerHub, optionalCallback, adapterLoader, requestParameters, (es2) a32.a(), adapterRegistry, requestTracker));

        // adManager is assigned above, so none of the providers from here to the end feed it. They
        // are reached through the static getters, or only through the two hubs built below.
        pingProgressListeners = new z81(eventModule, pingScheduler, (es2) a32.a());
        progressListeners = new zt0(scheduleModule);
        stateOpenListener = new ul0(listenerModule, clientStateHolder);
        pingOpenListeners = new x81(eventModule, pingScheduler, (es2) a32.a());
        openListeners = new hu0(scheduleModule);
        stateCloseListener = new vl0(listenerModule, clientStateHolder);
        configCloseListener = pr2.b(new q61(configLoader, (es2) a32.a()));
        pingCloseListeners = new e91(eventModule, pingScheduler, (es2) a32.a());
        closeListeners = new gu0(scheduleModule);
        rewardListeners = new mu0(scheduleModule);
        stateClickListener = new tl0(listenerModule, clientStateHolder);
        configClickListener = pr2.b(new o61(configLoader, (es2) a32.a()));
        pingClickListeners = new d91(eventModule, pingScheduler, (es2) a32.a());
        clickListeners = new du0(scheduleModule);
        videoListeners = new su0(scheduleModule);
        mediaListeners = new pu0(scheduleModule);
        stateImpressionListener = pr2.b(new wl0(listenerModule, clientStateHolder));
        configImpressionListener = pr2.b(new s61(configLoader, (es2) a32.a()));
        signalImpressionListener = pr2.b(new a81(signalLoader, (es2) a32.a(), renderContext));
        pingImpressionListeners = new a91(eventModule, pingScheduler, (es2) a32.a());
        impressionListeners = new iu0(scheduleModule);
        extraImpressionListeners = new au0(scheduleModule);
        configuredRequestImpressionListener = pr2.b(new se1(configuredRequest, (es2) a32.a()));
        pingAppListeners = new c91(eventModule, pingScheduler, (es2) a32.a());
        appListeners = new ou0(scheduleModule);
        // cs2.a(0, 2): no single entries, and the ping and schedule app-listener sets added
        // through a.
        bs2 appListenerBuilder = cs2.a(0, 2);
        appListenerBuilder.a(pingAppListeners);
        appListenerBuilder.a(appListeners);
        allAppListeners = appListenerBuilder.c();
        appListenerHub = pr2.b(new it0(allAppListeners));
        overlayListeners = new bu0(scheduleModule);
        callbackListeners = new wu0(scheduleModule);
        metadataListeners = new fu0(scheduleModule);
        visibilityListeners = new ku0(scheduleModule);
        // cs2.a(0, 1) for a set holding only visibilityListeners.
        bs2 visibilityListenerBuilder = cs2.a(0, 1);
        visibilityListenerBuilder.a(visibilityListeners);
        allVisibilityListeners = visibilityListenerBuilder.c();
        visibilityListenerHub = pr2.b(new fq0(allVisibilityListeners));
        shownListeners = new ru0(scheduleModule);
        disposeListeners = new cu0(scheduleModule);
    }

    /**
     * Creates a new nb0 on each call. It passes the parent context, this component and the three
     * arguments, with null as the last argument.
     */
    @Override
    public final bi0 a(el0 module, vw0 options, ci0 callbacks) {
        return new nb0(this.context, this.self, module, options, callbacks, null);
    }

    /**
     * Calls ao0.b on the stored signal module instead of reading the clientConfig field.
     */
    @Override
    public final k02 d() {
        return ao0.b(this.signals);
    }

    /**
     * Calls schedulers.c() each time, so the result comes from the scheduleModule passed in and
     * not from a field of this class.
     */
    @Override
    public final kx1 b() {
        return this.schedulers.c();
    }

    /**
     * Reads the root provider built last in the request path of the constructor.
     */
    @Override
    public final com.google.android.gms.internal.ads.oi_2<com.google.android.gms.internal.ads.ji_2> zzb() {
        return this.adManager.zzb();
    }

    /**
     * Reads the event listener hub built from scheduleModule and the seven-part eventListeners
     * set.
     */
    @Override
    public final lo0 zzc() {
        return this.eventListenerHub.zzb();
    }

    /**
     * These static getters return a field with its raw type es2, so callers lose the type argument
     * the field declares.
     */
    public static es2 getPingOpenListeners(AppComponent component) {
        return component.pingOpenListeners;
    }

    public static es2 getPingProgressListeners(AppComponent component) {
        return component.pingProgressListeners;
    }

    public static es2 getPingImpressionListeners(AppComponent component) {
        return component.pingImpressionListeners;
    }

    public static es2 getPingClickListeners(AppComponent component) {
        return component.pingClickListeners;
    }

    public static es2 getPingCloseListeners(AppComponent component) {
        return component.pingCloseListeners;
    }

    public static es2 getStateClickListener(AppComponent component) {
        return component.stateClickListener;
    }

    public static es2 getStateOpenListener(AppComponent component) {
        return component.stateOpenListener;
    }

    public static es2 getStateCloseListener(AppComponent component) {
        return component.stateCloseListener;
    }

    public static es2 getStateImpressionListener(AppComponent component) {
        return component.stateImpressionListener;
    }

    public static es2 getResourceHolder(AppComponent component) {
        return component.resourceHolder;
    }

    public static es2 getProgressListeners(AppComponent component) {
        return component.progressListeners;
    }

    public static es2 getExtraImpressionListeners(AppComponent component) {
        return component.extraImpressionListeners;
    }

    public static es2 getOverlayListeners(AppComponent component) {
        return component.overlayListeners;
    }

    public static es2 getDisposeListeners(AppComponent component) {
        return component.disposeListeners;
    }

    public static es2 getApplicationContext(AppComponent component) {
        return component.applicationContext;
    }

    public static es2 getConfigClickListener(AppComponent component) {
        return component.configClickListener;
    }

    public static es2 getConfigCloseListener(AppComponent component) {
        return component.configCloseListener;
    }

    public static es2 getConfigImpressionListener(AppComponent component) {
        return component.configImpressionListener;
    }

    public static es2 getModuleContext(AppComponent component) {
        return component.moduleContext;
    }

    public static es2 getSignalImpressionListener(AppComponent component) {
        return component.signalImpressionListener;
    }

    public static es2 getClickListeners(AppComponent component) {
        return component.clickListeners;
    }

    public static es2 getMetadataListeners(AppComponent component) {
        return component.metadataListeners;
    }

    public static es2 getCloseListeners(AppComponent component) {
        return component.closeListeners;
    }

    public static es2 getOpenListeners(AppComponent component) {
        return component.openListeners;
    }

    public static es2 getImpressionListeners(AppComponent component) {
        return component.impressionListeners;
    }

    public static es2 getRewardListeners(AppComponent component) {
        return component.rewardListeners;
    }

    public static es2 getMediaListeners(AppComponent component) {
        return component.mediaListeners;
    }

    public static es2 getConfiguredRequestImpressionListener(AppComponent component) {
        return component.configuredRequestImpressionListener;
    }

    public static es2 getShownListeners(AppComponent component) {
        return component.shownListeners;
    }

    public static es2 getVideoListeners(AppComponent component) {
        return component.videoListeners;
    }

    public static es2 getPackageName(AppComponent component) {
        return component.packageName;
    }

    public static es2 getClientConfig(AppComponent component) {
        return component.clientConfig;
    }

    public static es2 getCallbackListeners(AppComponent component) {
        return component.callbackListeners;
    }

    public static es2 getRequestSender(AppComponent component) {
        return component.requestSender;
    }

    /**
     * Returns the module itself rather than a provider, unlike the other getters.
     */
    public static xt0 getSchedulers(AppComponent component) {
        return component.schedulers;
    }

    public static es2 getVisibilityListenerHub(AppComponent component) {
        return component.visibilityListenerHub;
    }

    public static es2 getRequestTracker(AppComponent component) {
        return component.requestTracker;
    }

    public static es2 getAppListenerHub(AppComponent component) {
        return component.appListenerHub;
    }

    /**
     * Reads the current requestState value and pairs it with the static executor v30.a in a new
     * qv0 on each call. The executor is passed to yr2.b before the pair is made.
     */
    public static qv0 createRequestStateListener(AppComponent component) {
        com.google.android.gms.internal.ads.xj_2 state = component.requestState.zzb();
        zg2 executor = v30.a;
        yr2.b(executor);
        return new qv0<>(state, executor);
    }
}
